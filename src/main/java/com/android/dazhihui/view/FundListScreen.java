/*
 * Shows two paged fund tables (screen ids 2601 and 2602), each filled from a binary server reply.
 * initLayout reads the screen id from the intent or saved state and calls showScreen, which
 * inflates the layout, sets the table columns and sends the first page request through requestList
 * or requestDetail. onPacketReceived parses each reply block it finds into matching text and
 * colour matrices and hands them to tableLayout. onModeChanged moves startPos to page back or
 * forward and sends the request again. onPreLoad must run before showScreen, because showScreen
 * sizes the table from tableRect and the AppGlobals rectangles that onPreLoad builds.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.IndexTabBar;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class FundListScreen extends WindowsManager {

    /**
     * Loaded from a string array resource in initLayout. Entries 0 and 1 become the titles of the
     * two list screens, and the whole array labels the IndexTabBar.
     */
    private String[] tabNames = null;

    /**
     * A new bar is built each time showScreen shows a list screen; onConfigurationChanged only
     * moves it to the new btnFirst bounds.
     */
    private IndexTabBar indexTabBar;

    /**
     * Returns the inherited screenId, which initLayout, showScreen and saved state set.
     */
    public final int getScreenId() {
        return screenId;
    }

    private int[] detailScreenIds = new int[] { 2612, 2614, 2615, 2616 };

    private int[] listScreenIds = new int[] { 2611, 2613 };

    /**
     * Set to true for FUND and false for FUND_INFO in showScreen. The back key uses it to pick
     * which list to return to, and it is passed on to FundTextScreen.
     */
    private boolean isStock;

    public final boolean isStock() {
        return isStock;
    }

    private TableLayout tableLayout;

    private BottomButton bottomButton;

    private TaskBar taskBar;

    /**
     * Sent as the second byte of every request; nothing in this class sets it to anything but 0.
     */
    private byte sortField = 0;
    /**
     * Index of the first row asked for in the next request; onModeChanged moves it when paging.
     */
    private int startPos = 0;
    /**
     * Number of rows requested. Set to AppGlobals.listPageSize when a list screen is shown and to
     * 10 once the user pages.
     */
    private int pageSize;
    /**
     * startPos of the last reply that was applied. Comparing it with startPos tells a reply for a
     * new page (update flag 1, offset adjusted) from a refresh of the same page (flag 0).
     */
    private int lastStartPos = 0;

    /**
     * Table bounds that onPreLoad computes for the current orientation.
     */
    private LayoutRect tableRect;
    /**
     * Last key pressed, kept from onKeyDown until onKeyUp clears it to 0.
     */
    int keyCode;

    @Override
    public final void initLayout() {

        // The launching intent must carry the "screenId" and "isStock" extras, as onPageChanged
        // case 3 does when it restarts this screen.
        Bundle bundle = getIntent().getExtras();
        screenId = bundle.getInt("screenId");
        isStock = bundle.getBoolean("isStock");

        tabNames = getResources().getStringArray(R.array.fund_gallery_name);

        // After the activity is recreated, the id stored by onSaveInstanceState takes priority
        // over the intent, so the user returns to the list that was last shown.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }

        // Built before showScreen so that showPopup has an adapter as soon as the menu key can be
        // pressed.
        menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons,
                AppConfig.menuNames);
        showScreen(screenId);
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onOptionItem(int featureId) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    private DataPoller menuAdapter = null;

    @Override
    public final void showPopup() {
        // Anchors the popup at the left margin, at a fixed vertical offset of 10 + 100 + 48 = 158.
        setupPopup(AppGlobals.marginLeft, 10 + 100 + 48, menuAdapter);
        super.showPopup();
    }

    /**
     * One response may hold several blocks. Each getData result is checked on its own, in the
     * order 2300, 2301, 2313, 2314, 2312, so a single response can update the table more than
     * once. On any exception the stack trace is logged, lastStartPos is brought up to date and the
     * loading state is reset, so the table does not stay waiting; rows already applied stay in
     * place.
     */
    @Override
    public final void onPacketReceived(NetworkResponse response) {
        try {
            // Block 2300 carries the reply to requestList.
            byte[] data = response.getData(2300);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                // The leading short is the number of records in this packet. Both matrices take
                // this many rows and as many columns as the current header array.
                int stockCount = reader.readShort();
                String[][] stockNames = new String[stockCount][tableLayout.getColumnName().length];
                int[][] stockNamesForColors = new int[stockCount][tableLayout
                        .getColumnName().length];
                // i counts down from end to 0, so the row index |i - end| = end - i counts up and
                // rows fill in read order. With 3 records, i = 2, 1, 0 gives rows 0, 1, 2.
                int end = stockCount - 1;
                for (int i = end; i >= 0; --i) {
                    // Fields must be read in exactly the packet order: code, name, decimal byte,
                    // now, close, then two more ints. Reading one out of turn shifts every later
                    // field and every later record.
                    String stockCode = reader.readString();
                    stockNames[Math.abs(i - end) + 0][0] = reader.readString();
                    // The name column always gets the same fixed ARGB colour, whatever the prices
                    // are.
                    stockNamesForColors[Math.abs(i - end) + 0][0] = 0xFFFF9C00;
                    int decimal = reader.readByte();
                    int nowc = reader.readInt();
                    int closec = reader.readInt();
                    // Prices are scaled by the decimal count sent in each record. The colour comes
                    // from TextUtil.getColor comparing now with close.
                    stockNames[Math.abs(i - end) + 0][1] = TextUtil.formatPrice(nowc,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][1] = TextUtil
                            .getColor(nowc, closec);
                    stockNames[Math.abs(i - end) + 0][2] = TextUtil.formatChangeRate(nowc,
                            closec);
                    // The change-rate column reuses the colour just chosen for the price column,
                    // so both cells share one tint.
                    stockNamesForColors[Math.abs(i - end) + 0][2] = stockNamesForColors[Math
                            .abs(i - end) + 0][1];
                    stockNames[Math.abs(i - end) + 0][3] = TextUtil.formatPrice(
                            reader.readInt(), decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][3] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][4] = String.valueOf(reader
                            .readInt());
                    stockNamesForColors[Math.abs(i - end) + 0][4] = Color.WHITE;
                    // Column 5 shows the close value that was read before the two extra ints, so
                    // this cell is filled out of read order.
                    stockNames[Math.abs(i - end) + 0][5] = TextUtil.formatPrice(closec,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][5] = Color.WHITE;
                    // The code is read first but stored in the last column, index 6, so every
                    // header array must have at least 7 entries. Otherwise this write throws and
                    // the catch block runs.
                    stockNames[Math.abs(i - end) + 0][6] = stockCode;
                    stockNamesForColors[Math.abs(i - end) + 0][6] = Color.YELLOW;
                }
                // After the records comes one more short, which goes to setTotalRows as the total
                // row count.
                stockCount = reader.readShort();
                final int totalRows = stockCount;
                TableLayout.noOp();
                tableLayout.setTotalRows(totalRows);
                tableLayout.setStartIndex(startPos);
                // The flag is 1 when the page start moved or the table holds no rows yet, and 0
                // for a refresh of the same page. TableLayout.updateRows decides what each value
                // does.
                final int updateFlags = startPos != lastStartPos
                        || tableLayout.getRowCount() <= 0 ? 1
                        : 0;

                tableLayout.updateRows(updateFlags, stockNames,
                        stockNamesForColors);
                tableLayout.resetLoading();
                // Paging forward adjusts the scroll offset only when the table holds at least 50
                // rows; paging back always adjusts it. For example, lastStartPos 0, startPos 40
                // and 60 rows calls adjustOffsetForNextPage.
                if (startPos != lastStartPos) {
                    if (startPos > lastStartPos) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                }
                // Recording the applied start makes the next reply for the same page count as a
                // refresh.
                lastStartPos = startPos;
            }
            // Block 2301 carries the reply to requestDetail. Each record has four ints after the
            // decimal byte (now, close, open, and the one shown in column 4), then one more int.
            data = response.getData(2301);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int stockCount = reader.readShort();
                String[][] stockNames = new String[stockCount][tableLayout.getColumnName().length];
                int[][] stockNamesForColors = new int[stockCount][tableLayout
                        .getColumnName().length];
                int end = stockCount - 1;
                for (int i = end; i >= 0; --i) {
                    // Same matrix and row layout as block 2300. Here every price cell is white
                    // instead of coloured by change.
                    String stockCode = reader.readString();
                    stockNames[Math.abs(i - end) + 0][0] = reader.readString();
                    stockNamesForColors[Math.abs(i - end) + 0][0] = 0xFFFF9C00;
                    int decimal = reader.readByte();
                    int nowc = reader.readInt();
                    int closec = reader.readInt();
                    int openc = reader.readInt();
                    int pricec = reader.readInt();
                    stockNames[Math.abs(i - end) + 0][1] = TextUtil.formatPrice(nowc,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][1] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][2] = TextUtil.formatPrice(closec,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][2] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][3] = TextUtil.formatPrice(openc,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][3] = Color.WHITE;
                    // Column 5 is filled before column 4 because its int comes later in the packet
                    // than pricec, and reads must follow packet order.
                    stockNames[Math.abs(i - end) + 0][5] = String
                            .valueOf(reader.readInt());
                    stockNamesForColors[Math.abs(i - end) + 0][5] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][4] = TextUtil.formatPrice(pricec,
                            decimal);
                    stockNamesForColors[Math.abs(i - end) + 0][4] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][6] = stockCode;
                    stockNamesForColors[Math.abs(i - end) + 0][6] = Color.YELLOW;
                }
                stockCount = reader.readShort();
                final int totalRows = stockCount;
                TableLayout.noOp();
                tableLayout.setTotalRows(totalRows);
                tableLayout.setStartIndex(startPos);
                final int updateFlags = startPos != lastStartPos
                        || tableLayout.getRowCount() <= 0 ? 1
                        : 0;

                tableLayout.updateRows(updateFlags, stockNames,
                        stockNamesForColors);

                tableLayout.resetLoading();
                if (startPos != lastStartPos) {
                    if (startPos > lastStartPos) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                    // lastStartPos is set the same way whether or not the page moved.
                    lastStartPos = startPos;
                } else {
                    lastStartPos = startPos;
                }
            }
            // Block 2313 records are four plain ints with no code or name, shown as numbers.
            data = response.getData(2313);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int countt = reader.readShort();
                // The matrices get one more row than the count when the packet is a full page, and
                // one more when startPos > 0. Only countt rows are filled, so the extra rows stay
                // null. With pageSize 10, countt 10 and startPos 20, countSize is 12 and rows 10
                // and 11 are null.
                int countSize = countt == pageSize ? countt + 1 : countt;
                if (startPos > 0) {
                    countSize++;
                }
                // Unlike blocks 2300 and 2301, no trailing total is read; the record count in this
                // packet is used as the total.
                final int total = countt;
                TableLayout.noOp();
                tableLayout.setTotalRows(total);
                String[][] stockNames = new String[countSize][tableLayout
                        .getColumnName().length];
                int[][] stockNamesForColors = new int[countSize][tableLayout
                        .getColumnName().length];
                int end = countt - 1;
                for (int i = end; i >= 0; --i) {
                    int a0 = reader.readInt();
                    int a1 = reader.readInt();
                    int a2 = reader.readInt();
                    int a3 = reader.readInt();

                    stockNames[Math.abs(i - end) + 0][0] = String.valueOf(a0);
                    stockNamesForColors[Math.abs(i - end) + 0][0] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][1] = String.valueOf(a1);
                    stockNamesForColors[Math.abs(i - end) + 0][1] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][2] = String.valueOf(a2);
                    stockNamesForColors[Math.abs(i - end) + 0][2] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][3] = String.valueOf(a3);
                    stockNamesForColors[Math.abs(i - end) + 0][3] = Color.WHITE;

                    // Two columns are worked out from the ints: column 4 = a1 + a2 - a3 and column
                    // 5 = a2 - a3. With a1 = 5, a2 = 7, a3 = 3 they show 9 and 4.
                    stockNames[Math.abs(i - end) + 0][4] = String
                            .valueOf(a1 + a2 - a3);
                    stockNamesForColors[Math.abs(i - end) + 0][4] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][5] = String
                            .valueOf(a2 - a3);
                    stockNamesForColors[Math.abs(i - end) + 0][5] = Color.WHITE;
                }
                tableLayout.setStartIndex(startPos);
                final int updateFlags = startPos != lastStartPos
                        || tableLayout.getRowCount() <= 0 ? 1
                        : 0;
                tableLayout.updateRows(updateFlags, stockNames,
                        stockNamesForColors);
                tableLayout.resetLoading();

                lastStartPos = startPos;
            }
            // Block 2314 records are a leading int shown in column 0, then four ints. Rows are
            // sized the same way as in block 2313.
            data = response.getData(2314);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int countt = reader.readShort();
                int countSize = countt == pageSize ? countt + 1 : countt;
                if (startPos > 0) {
                    countSize++;
                }
                final int total = countt;
                TableLayout.noOp();
                tableLayout.setTotalRows(total);
                String[][] stockNames = new String[countSize][tableLayout
                        .getColumnName().length];
                int[][] stockNamesForColors = new int[countSize][tableLayout
                        .getColumnName().length];
                int end = countt - 1;
                for (int i = end; i >= 0; --i) {
                    int date = reader.readInt();
                    int a1 = reader.readInt();
                    int a2 = reader.readInt();
                    int a3 = reader.readInt();
                    int a4 = reader.readInt();

                    stockNames[Math.abs(i - end) + 0][0] = String.valueOf(date);
                    stockNamesForColors[Math.abs(i - end) + 0][0] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][1] = String.valueOf(a1);
                    stockNamesForColors[Math.abs(i - end) + 0][1] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][2] = String.valueOf(a2);
                    stockNamesForColors[Math.abs(i - end) + 0][2] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][3] = String.valueOf(a3);
                    stockNamesForColors[Math.abs(i - end) + 0][3] = Color.WHITE;
                    // Columns 4 and 6 each pass one part and the sum a3 + a4 to formatAmplitude.
                    // With a3 = 30 and a4 = 70, the calls are (30, 100) and (70, 100).
                    stockNames[Math.abs(i - end) + 0][4] = TextUtil.formatAmplitude(a3,
                            a3 + a4);
                    stockNamesForColors[Math.abs(i - end) + 0][4] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][5] = String.valueOf(a4);
                    stockNamesForColors[Math.abs(i - end) + 0][5] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][6] = TextUtil.formatAmplitude(a4, a3
                            + a4);
                    stockNamesForColors[Math.abs(i - end) + 0][6] = Color.WHITE;
                }
                tableLayout.setStartIndex(startPos);
                final int updateFlags = startPos != lastStartPos
                        || tableLayout.getRowCount() <= 0 ? 1
                        : 0;
                tableLayout.updateRows(updateFlags, stockNames,
                        stockNamesForColors);
                tableLayout.resetLoading();

                lastStartPos = startPos;
            }
            // Block 2312 records start with code and name strings, followed by four ints. Rows are
            // sized as in block 2313.
            data = response.getData(2312);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int countNum = reader.readShort();
                int countSize = countNum == pageSize ? countNum + 1
                        : countNum;
                if (startPos > 0) {
                    countSize++;
                }
                final int total = countNum;
                TableLayout.noOp();
                tableLayout.setTotalRows(total);
                String[][] stockNames = new String[countSize][tableLayout
                        .getColumnName().length];
                int[][] stockNamesForColors = new int[countSize][tableLayout
                        .getColumnName().length];
                int end = countNum - 1;
                for (int i = end; i >= 0; --i) {
                    stockNames[Math.abs(i - end) + 0][6] = reader.readString(); // code
                    stockNamesForColors[Math.abs(i - end) + 0][6] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][0] = reader.readString(); // name
                    stockNamesForColors[Math.abs(i - end) + 0][0] = 0xFFFF9C00;

                    int a0 = reader.readInt();
                    int a1 = reader.readInt();
                    int a2 = reader.readInt();
                    int a3 = reader.readInt();

                    stockNames[Math.abs(i - end) + 0][1] = String.valueOf(a1);
                    stockNamesForColors[Math.abs(i - end) + 0][1] = Color.WHITE;
                    // a2 and a3 are formatted with 2 fixed decimals plus a "%" sign, not a
                    // per-record decimal count.
                    stockNames[Math.abs(i - end) + 0][2] = String
                            .valueOf(TextUtil.formatPrice(a2, 2)) + "%";
                    stockNamesForColors[Math.abs(i - end) + 0][2] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][3] = String
                            .valueOf(TextUtil.formatPrice(a3, 2)) + "%";
                    stockNamesForColors[Math.abs(i - end) + 0][3] = Color.WHITE;
                    stockNames[Math.abs(i - end) + 0][4] = String.valueOf(a0);
                    stockNamesForColors[Math.abs(i - end) + 0][4] = Color.WHITE;
                    // Column 5 compares a1 with a0 through formatChangeRate; a0 is also shown as a
                    // raw number in column 4.
                    stockNames[Math.abs(i - end) + 0][5] = TextUtil.formatChangeRate(a1, a0);
                    stockNamesForColors[Math.abs(i - end) + 0][5] = Color.WHITE;
                }
                tableLayout.setStartIndex(startPos);
                final int updateFlags = startPos != lastStartPos || tableLayout.getRowCount() <= 0 ? 1
                        : 0;
                tableLayout.updateRows(updateFlags, stockNames, stockNamesForColors);
                tableLayout.resetLoading();

                lastStartPos = startPos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Keeping lastStartPos in step after a failure means a retry of the same page counts
            // as a refresh.
            lastStartPos = startPos;
            tableLayout.resetLoading();
        }
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void onSwipeLeft() {

        // Opens the detail host for the selected row. The row key and the name in column 0 are
        // passed through the static AppGlobals.cacheKey and cacheValue, not through intent extras.
        Vector<String> vector = tableLayout.getRowKey();
        if (vector != null) {
            int pressedRow = tableLayout.getSelectedRow();
            int len = vector.size();

            // Nothing happens unless the selected row is inside the key vector, so a negative
            // selection (-1, say) or one past the last key is ignored.
            final boolean validRow = pressedRow >= 0 && pressedRow < len;
            if (validRow) {
                AppGlobals.cacheKey = vector.elementAt(pressedRow);
                // Each row element is cast to String[], the row type that onPacketReceived passes
                // to updateRows.
                String name = ((String[]) tableLayout.getRows().elementAt(pressedRow))[0];
                AppGlobals.cacheValue = name;

                Intent intent = new Intent(this, FundTabHost.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Selected tab of indexTabBar: 0 when FUND is shown, 1 when FUND_INFO is shown.
     */
    private int tabIndex;

    /**
     * Focus 0 shows FUND and focus 1 shows FUND_INFO. The id check skips a second layout inflation
     * and a second request when that list is already on screen.
     */
    @Override
    public final void onFocusChanged(int focusedIndex) {
        if (focusedIndex == 0) {
            if (screenId != 2601) {
                showScreen(2601);
            }
        } else if (focusedIndex == 1) {
            if (screenId != 2602) {
                showScreen(2602);
            }
        }
    }

    /**
     * Builds the screen rectangles from the shared AppGlobals metrics. In portrait (screenMode 0)
     * the bars above and below are subtracted. In landscape only bitmapCountB is taken off the
     * top, so the table gets more height. Both cases hold back densityLevel * 30 / 100 pixels
     * under the table; with densityLevel 160 that is 48.
     */
    @Override
    public final void onPreLoad() {
        // Worked out only once: the button height times maxZoom plus 4, cached in the shared
        // global.
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
        }

        if (screenMode == 0) {// 竖排
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                    - AppGlobals.bitmapCountB);
            // Uses bitmapX, which onPostLoad loads, so onPostLoad must run first.
            // onConfigurationChanged calls them in that order.
            AppGlobals.btnRefresh = new LayoutRect(0,
                    AppGlobals.bitmapX.getHeight(), AppGlobals.marginLeft,
                    AppGlobals.marginTop - AppGlobals.bitmapX.getHeight()
                    - AppGlobals.bitmapCountE - AppGlobals.bitmapCountA);

            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                    - AppGlobals.bitmapCountB
                    - AppGlobals.densityLevel * 30 / 100);

        } else {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountB);
            AppGlobals.btnRefresh = new LayoutRect(0, 0,
                    AppGlobals.marginLeft, AppGlobals.marginTop);
            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountB
                    - AppGlobals.densityLevel * 30 / 100);

        }

        // The tab strip sits right below the table, at y = bitmapCountB + tableRect.height, with
        // the same height that was held back.
        AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB
                + tableRect.height, AppGlobals.marginLeft,
                AppGlobals.densityLevel * 30 / 100);
    }

    /**
     * Action 2 pages back and action 3 pages forward. Both cancel any pending request, fix
     * pageSize at 10, move startPos and send the request that matches the current screen. Other
     * actions are ignored.
     */
    @Override
    public final void onModeChanged(int action) {
        int jianGe = 0;
        if (action == 2) {
            // Paging back does nothing on the first page. Otherwise it starts 10 rows before the
            // first visible row, clamped at 0: first row 25 gives 15, first row 6 gives 0.
            if (startPos != 0) {
                unregisterRequest(pendingRequest);
                pageSize = 10;
                jianGe = pageSize;
                jianGe = (tableLayout.getFirstRow() - jianGe > 0 ? tableLayout.getFirstRow()
                        - jianGe
                        : 0);

                startPos = jianGe;

                if (screenId == FUND) {
                    requestList();
                } else if (screenId == FUND_INFO) {
                    requestDetail();
                }

            }
        } else if (action == 3) {

            // Paging forward needs rows already loaded and a true hasMoreRows. It then asks for
            // the rows right after the last visible one.
            if (tableLayout.getRows() != null) {
                if (tableLayout.hasMoreRows()) {
                    unregisterRequest(pendingRequest);
                    startPos = tableLayout.getLastRow() + 1;

                    pageSize = 10;
                    if (screenId == FUND) {
                        requestList();
                    } else if (screenId == FUND_INFO) {
                        requestDetail();
                    }

                }

            }
        }
    }

    /**
     * Request 2301: a leading byte 1, the sort byte, the start short and the page size short. The
     * write order must match what the server reads. The reply is parsed in the 2301 block of
     * onPacketReceived.
     */
    private void requestDetail() {
        RequestPacket2 packet = new RequestPacket2(2301);
        packet.writeByte(1);
        packet.writeByte(sortField);
        packet.writeShort(startPos);
        packet.writeShort(pageSize);
        // The packet is wrapped with screenId and sent before close is called on the inner packet.
        sendRequest(new RequestPacket(packet, screenId), true);
        packet.close();
    }

    /**
     * FUND and FUND_INFO are the two list screens. FUND_INFO_DETAIL is sent to FundTextScreen, and
     * onConfigurationChanged skips relayout for FUND_DETAIL.
     */
    final static int FUND = 2601, FUND_INFO = 2602, FUND_DETAIL = 2611, FUND_INFO_DETAIL = 2616;

    /**
     * Same layout as requestDetail except the leading byte is 0; the reply arrives as block 2300.
     */
    private void requestList() {
        RequestPacket2 packet = new RequestPacket2(2300);
        packet.writeByte(0);
        packet.writeByte(sortField);
        packet.writeShort(startPos);
        packet.writeShort(pageSize);
        sendRequest(new RequestPacket(packet, screenId), true);
        packet.close();
    }

    /**
     * FUND_INFO_DETAIL opens FundTextScreen and leaves this.screenId unchanged. A list id inflates
     * table_layout sized to tableRect. Any other id inflates table_layout2 sized to btnSearch.
     * Only FUND and FUND_INFO then set up columns and send a request. startPos and lastStartPos
     * are not reset, so the first request uses the page start already stored.
     */
    public final void showScreen(int screenId) {
        if (screenId == FUND_INFO_DETAIL) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", screenId);
            bundle.putBoolean("isStock", isStock);
            startScreenWithExtras(FundTextScreen.class, bundle);
            // Hands this screen to FundTextScreen through a static setter right after starting it.
            FundTextScreen.setListScreen(this);
        } else {
            boolean listModel = screenId == FUND || (screenId == FUND_INFO);

            RelativeLayout.LayoutParams layoutParams;

            if (listModel) {
                this.screenId = screenId;
                setContentView(R.layout.table_layout);

                // The parent layout is registered before the child views are looked up in the new
                // content view.
                setFatherLayout(findViewById(R.id.table_layout));
                taskBar = (TaskBar) findViewById(R.id.table_btnbar);
                tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);

                layoutParams = new RelativeLayout.LayoutParams(tableRect.width,
                        tableRect.height);

                layoutParams.setMargins(tableRect.x, tableRect.y, 0, 0);
            } else {
                this.screenId = screenId;
                setContentView(R.layout.table_layout2);

                setFatherLayout(findViewById(R.id.table2_layout));
                taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
                tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);

                layoutParams = new RelativeLayout.LayoutParams(
                        AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                layoutParams.setMargins(AppGlobals.btnSearch.x,
                        AppGlobals.btnSearch.y, 0, 0);
            }

            switch (this.screenId) {
                case FUND:
                    this.isStock = true;
                    String title = tabNames[0];
                    String[] headers;

                    ((CustomTitle) findViewById(R.id.table_upbar)).setTitle(title);

                    headers = getResources().getStringArray(
                            R.array.fund_table_header_1);

                    // The header array fixes getColumnName().length, which onPacketReceived uses
                    // as the row width. Every parser writes index 6 or below, so a header array
                    // shorter than 7 makes parsing throw.
                    tableLayout.setColumnName(headers);
                    tableLayout.setEnableColumnChecked((boolean[]) null);
                    tableLayout.setSelectedColumn(0);
                    tableLayout.setLayoutParams(layoutParams);
                    // FUND shows 4 columns here, while FUND_INFO shows 3.
                    tableLayout.setColumnCount(4);
                    tableLayout.setColumnTitle(title);

                    // Each first show asks for the configured list size; paging later switches to
                    // 10.
                    pageSize = AppGlobals.listPageSize;

                    bottomButton = (BottomButton) findViewById(R.id.table_button);

                    final LinearLayout row_2 = (LinearLayout) findViewById(R.id.table_row_2);
                    indexTabBar = new IndexTabBar(this, tabNames);
                    indexTabBar.attachTo(row_2);

                    indexTabBar.setBounds(AppGlobals.btnFirst);
                    indexTabBar.build();
                    tabIndex = 0;
                    // Marks the first tab as selected because FUND is tabNames[0].
                    indexTabBar.setSelectedIndex(tabIndex);

                    taskBar.setButtonMode(-1);
                    taskBar.setSelectedIndex(5);
                    // In landscape the bottom button and task bar start hidden, matching what
                    // onConfigurationChanged does on rotation.
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    // The request is sent last so the table and its headers already exist when the
                    // reply is parsed.
                    requestList();
                    break;

                case FUND_INFO:
                    this.isStock = false;
                    // Reuses the title and headers variables declared in the FUND case, since both
                    // cases share one switch scope.
                    title = tabNames[1];

                    ((CustomTitle) findViewById(R.id.table_upbar)).setTitle(title);

                    headers = getResources().getStringArray(
                            R.array.fund_table_header_2);

                    tableLayout.setColumnName(headers);
                    tableLayout.setEnableColumnChecked((boolean[]) null);
                    tableLayout.setSelectedColumn(0);
                    tableLayout.setLayoutParams(layoutParams);
                    tableLayout.setColumnCount(3);
                    tableLayout.setColumnTitle(title);

                    pageSize = AppGlobals.listPageSize;

                    bottomButton = (BottomButton) findViewById(R.id.table_button);

                    final LinearLayout row_2_2 = (LinearLayout) findViewById(R.id.table_row_2);
                    indexTabBar = new IndexTabBar(this, tabNames);
                    indexTabBar.attachTo(row_2_2);

                    indexTabBar.setBounds(AppGlobals.btnFirst);
                    indexTabBar.build();
                    tabIndex = 1;
                    indexTabBar.setSelectedIndex(tabIndex);

                    taskBar.setButtonMode(-1);
                    taskBar.setSelectedIndex(5);
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    // FUND_INFO pages through request 2301, while FUND uses 2300.
                    requestDetail();

                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initLayout, where it overrides the id from the intent.
        outState.putInt("screenId", screenId);
    }

    /**
     * Search opens the stock search screen and menu shows the popup. Back closes the screen from a
     * list, and from any other id shows the list that isStock selects. Every key returns false, so
     * each is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.debugPrint("keyCode=" + keyCode);
        this.keyCode = keyCode;
        switch (this.keyCode) {

            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_BACK:
                switch (screenId) {
                    case FUND:
                    case FUND_INFO:
                        finish();
                        break;
                    default:
                        if (isStock)
                            showScreen(FUND);
                        else
                            showScreen(FUND_INFO);
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clears the stored key so keyCode is non-zero only while a key is held down.
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Loads four menu bitmaps scaled by widthScale and minZoom into shared globals. onPreLoad
     * reads the height of bitmapX.
     */
    @Override
    public final void onPostLoad() {
        AppGlobals.bitmapX = DrawUtils.loadScaledBitmap(getResources(),
                R.drawable.mainmenu_bg, AppGlobals.widthScale, AppGlobals.minZoom);

        AppGlobals.bitmapY = DrawUtils.loadScaledBitmap(getResources(),
                R.drawable.submenu_bg, AppGlobals.widthScale, AppGlobals.minZoom);
        AppGlobals.bitmapZ = DrawUtils.loadScaledBitmap(getResources(),
                R.drawable.mainmenu_down, AppGlobals.widthScale, AppGlobals.minZoom);

        AppGlobals.bitmapA2 = DrawUtils.loadScaledBitmap(getResources(),
                R.drawable.submenu_down, AppGlobals.widthScale, AppGlobals.minZoom);
    }

    /**
     * Each tab closes every open screen and then starts its market screen, mostly with a screenId
     * extra. Case 3 restarts this class on FUND with isStock true. Case 4 goes ahead only when
     * checkFeatureOrRedirect(1, this) returns true. An index outside 0 to 6 does nothing.
     */
    @Override
    public final void onPageChanged(int tabIndex) {

        switch (tabIndex) {
            case 0:
                finishAll();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithExtras(StockListScreen.class, bundle);
                break;
            case 1:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                break;
            case 2:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreenWithExtras(FutruesScreen.class, bundle);
                break;
            case 3:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreenWithExtras(FundListScreen.class, bundle);
                break;
            case 4:
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    finishAll();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    startScreenWithExtras(WorldMarketScreen.class, bundle);
                }
                break;
            case 5:
                finishAll();
                startScreen(HKMarketScreen.class);
                break;
            case 6:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bundle);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so subtracting 1 gives 0 for portrait
        // and 1 for landscape, the screenMode values that onPreLoad tests.
        int screenMode = newConfig.orientation - 1;
        this.screenMode = screenMode;
        Functions.debugPrint("orientation = " + screenMode);
        updateScreenMetrics();

        // Bitmaps are reloaded first because onPreLoad sizes rectangles from bitmapX; the popup is
        // closed since its position came from the old metrics.
        onPostLoad();
        onPreLoad();
        dismissPopup();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);

        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // The table is resized to the new tableRect or btnSearch, then its scroll offset, content
        // size and paging state are rebuilt in that order so they use the new bounds.
        if (screenId != FUND_DETAIL) {
            RelativeLayout.LayoutParams layoutParams;
            boolean listModel = screenId == FUND
                    || (screenId == FUND_INFO);

            if (listModel) {

                layoutParams = new RelativeLayout.LayoutParams(tableRect.width,
                        tableRect.height);
                layoutParams.setMargins(tableRect.x, tableRect.y, 0, 0);
                tableLayout.setLayout(tableRect);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(
                        AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                layoutParams.setMargins(AppGlobals.btnSearch.x,
                        AppGlobals.btnSearch.y, 0, 0);
                tableLayout.setLayout(AppGlobals.btnSearch);
            }

            tableLayout.setLayoutParams(layoutParams);
            tableLayout.resetOffsetY();
            tableLayout.computeContentSize();
            tableLayout.updatePagingState();

            // Moves the tab strip to the btnFirst rectangle that onPreLoad just rebuilt.
            indexTabBar.setBounds(AppGlobals.btnFirst);
        }
    }

}
