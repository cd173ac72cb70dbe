/*
 * Fund table screen: lays out a scrolling table, sends a request keyed by AppGlobals.cacheKey, and
 * fills the table from whichever reply sections arrive, each decoded into parallel arrays of cell
 * strings and cell colors. currentPage and lastPage are shared paging state: onModeChanged moves
 * currentPage to a new start row, and onPacketReceived compares it with lastPage to choose between
 * overwriting and merging rows and how to shift the scroll offset. onPreLoad computes the
 * rectangles, stored partly in AppGlobals, that initScreen and onConfigurationChanged use to size
 * the table. A left swipe stores the selected row in AppGlobals and re-runs initScreen under a new
 * screen id, while tab, menu and key handlers leave for other screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class FundStruct extends WindowsManager {
    // Page
    private int pageSize;
    // UI
    private TaskBar taskBar;
    private TableLayout tableLayout;
    private BottomButton bottomButton;

    // Data
    private byte loadState = 0;
    /**
     * currentPage is used as a start row index (it is passed to setStartIndex), not a page number;
     * lastPage holds the currentPage that the last applied reply was built for, so a mismatch
     * means the view has moved since then.
     */
    private int currentPage = 0, lastPage = 0;

    // State
    private boolean keepSelection;
    // Misc
    private LayoutRect tableRect;
    private String[] headerTitles = null;
    private DataPoller dataPoller = null;
    // Metadata
    private int[] fundListRequestIds = new int[] { 2612, 2614, 2615, 2616 };
    private int[] detailRequestIds = new int[] { 2611, 2613 };

    /**
     * Rebuilds the whole view for screenId and sends one request. It can run again after creation:
     * onSwipeLeft calls it with 2611 or 2612, so every view lookup and column setup here must stay
     * repeatable.
     */
    private void initScreen(int screenId, boolean keepSelection) {
        this.screenId = screenId;
        setContentView(R.layout.table_layout3);
        setFatherLayout(findViewById(R.id.table3_layout));
        taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
        // The table is sized from AppGlobals.btnSearch, which onPreLoad writes, so the table's
        // size depends on onPreLoad having set that rectangle.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
                AppGlobals.btnSearch.height);
        params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        this.keepSelection = keepSelection;
        String[] columnTitles = getResources().getStringArray(R.array.fund_table_header_5);
        this.tableLayout.setColumnName(columnTitles);
        this.tableLayout.setEnableColumnChecked(null);
        this.tableLayout.setSelectedColumn(0);
        this.tableLayout.setLayoutParams(params);
        this.tableLayout.setColumnTitle(columnTitles[0]);
        this.tableLayout.setShowCode(true);
        this.tableLayout.setLoadOnePage(false);
        this.pageSize = AppGlobals.listPageSize;
        bottomButton = (BottomButton) findViewById(R.id.table3_button);
        this.taskBar.setButtonMode(-1);
        this.taskBar.setSelectedIndex(5);
        // screenMode 0 is portrait (see onPreLoad), so in landscape the bottom button and task bar
        // are hidden to leave the height to the table.
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // The request carries the current AppGlobals.cacheKey, the value onSwipeLeft sets from the
        // selected row. Its id, 2314, matches the reply section parsed further down in
        // onPacketReceived.
        RequestPacket2 request = new RequestPacket2(2314);
        request.writeString(AppGlobals.cacheKey);
        RequestPacket rp = new RequestPacket(request, this.screenId);
        sendRequest(rp, true);
        request.close();
    }

    @Override
    public final void initLayout() {
        // The first screen shown is 2615; 2601 and 2602, the ids tested by onSwipeLeft and
        // onConfigurationChanged, are never set here.
        initScreen(2615, true);
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // One response may hold several sections; each id is checked on its own in this fixed
        // order, and every table section ends by setting lastPage = currentPage. If two table
        // sections arrive together, the second therefore sees no page change and decides
        // overwriting only from whether the table is empty.
        try {
            byte[] rawBytes = response.getData(2300);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                int count = reader.readShort();
                int columnCount = tableLayout.getColumnName().length;
                String[][] items = new String[count][columnCount];
                int[][] colors = new int[count][columnCount];
                // The loop counts down, but the row index Math.abs(i - (count - 1)) counts up, so
                // rows are stored in the order they are read. With count 3, i = 2, 1, 0 fills rows
                // 0, 1, 2.
                for (int i = count - 1; i >= 0; --i) {
                    // Record layout for this section: code, name, decimals byte, current, previous
                    // close, net value, one more int; the fields must be read in this exact order
                    // because the reader is sequential.
                    String code = reader.readString();
                    items[(0 + (Math.abs(i - (count - 1))))][0] = reader
                            .readString();
                    colors[(0 + (Math.abs(i - (count - 1))))][0] = -25600;
                    int decimals = reader.readByte();
                    int current = reader.readInt();
                    int previousClose = reader.readInt();
                    items[(0 + (Math.abs(i - (count - 1))))][1] = TextUtil
                            .formatPrice(current, decimals);
                    // The price cell's color comes from comparing current with previousClose, and
                    // the change-rate cell below reuses that color so both cells always match.
                    colors[(0 + (Math.abs(i - (count - 1))))][1] = TextUtil
                            .getColor(current,
                                    previousClose);
                    items[(0 + (Math.abs(i - (count - 1))))][2] = TextUtil
                            .formatChangeRate(
                                    current, previousClose);
                    colors[(0 + (Math.abs(i - (count - 1))))][2] = colors[(0 + (Math
                            .abs(i - (count - 1))))][1];
                    int netValue = reader.readInt();
                    items[(0 + (Math.abs(i - (count - 1))))][3] = TextUtil
                            .formatPrice(netValue, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][3] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][4] = String
                            .valueOf(reader.readInt());
                    colors[(0 + (Math.abs(i - (count - 1))))][4] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][5] = TextUtil
                            .formatPrice(previousClose, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][5] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][6] = code;
                    colors[(0 + (Math.abs(i - (count - 1))))][6] = -256;
                }
                // The total row count follows the records, so it can only be read after every
                // record has been consumed.
                int total = reader.readShort();
                TableLayout.noOp();
                tableLayout.setTotalRows(total);
                tableLayout.setStartIndex(currentPage);
                // Overwrite mode (1) is used when the start row moved since the last reply or the
                // table holds no rows yet; otherwise 0 is passed so rows are merged into the
                // current view.
                boolean overwrite = (currentPage != lastPage)
                        || (tableLayout.getRowCount() <= 0);
                tableLayout.updateRows((overwrite) ? 1
                        : 0, items,
                        colors);
                tableLayout.resetLoading();
                // Moving forward shifts the offset only once the table holds at least 50 rows;
                // moving back always shifts it. Nothing happens when the start row is unchanged.
                if (currentPage != lastPage) {
                    if (currentPage > lastPage) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                }
                lastPage = currentPage;
            }
            // Same flow as the 2300 section, but each record carries two more ints before the
            // trailing one, and the columns hold plain prices with a fixed color instead of
            // up/down coloring.
            rawBytes = response.getData(2301);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                int count = reader.readShort();
                int columnCount = tableLayout.getColumnName().length;
                String[][] items = new String[count][columnCount];
                int[][] colors = new int[count][columnCount];
                for (int i = count - 1; i >= 0; --i) {
                    String code = reader.readString();
                    items[(0 + (Math.abs(i - (count - 1))))][0] = reader
                            .readString();
                    colors[(0 + (Math.abs(i - (count - 1))))][0] = -25600;
                    int decimals = reader.readByte();
                    int current = reader.readInt();
                    int previousClose = reader.readInt();
                    int profitRate = reader.readInt();
                    int navEstimate = reader.readInt();
                    items[(0 + (Math.abs(i - (count - 1))))][1] = TextUtil
                            .formatPrice(current, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][1] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][2] = TextUtil
                            .formatPrice(previousClose, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][2] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][3] = TextUtil
                            .formatPrice(profitRate, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][3] = -1;
                    // The trailing int is read before navEstimate is formatted, yet it goes to
                    // column 5 and navEstimate to column 4; the cell order differs from the read
                    // order on purpose, so keep both when editing.
                    items[(0 + (Math.abs(i - (count - 1))))][5] = String
                            .valueOf(reader.readInt());
                    colors[(0 + (Math.abs(i - (count - 1))))][5] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][4] = TextUtil
                            .formatPrice(navEstimate, decimals);
                    colors[(0 + (Math.abs(i - (count - 1))))][4] = -1;
                    items[(0 + (Math.abs(i - (count - 1))))][6] = code;
                    colors[(0 + (Math.abs(i - (count - 1))))][6] = -256;
                }
                int total = reader.readShort();
                TableLayout.noOp();
                tableLayout.setTotalRows(total);
                tableLayout.setStartIndex(currentPage);
                boolean overwrite = (currentPage != lastPage)
                        || (tableLayout.getRowCount() <= 0);
                tableLayout.updateRows((overwrite) ? 1
                        : 0, items,
                        colors);
                tableLayout.resetLoading();
                if (currentPage != lastPage) {
                    if (currentPage > lastPage) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                }
                lastPage = currentPage;
            }
            // Numeric section of four ints per record, with no name or code strings and no
            // trailing total; the table total is set to the record count itself.
            rawBytes = response.getData(2313);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                int responseCount = reader.readShort();
                int rowCount = responseCount;
                // The arrays get one spare row when a full page came back and another when not on
                // the first start row. For example, with pageSize 10, 10 records and currentPage
                // 20, rowCount is 12: rows 0 to 9 are filled and rows 10 and 11 keep null strings
                // and zero colors.
                if (rowCount == pageSize) {
                    ++rowCount;
                }
                if (currentPage > 0) {
                    ++rowCount;
                }
                TableLayout.noOp();
                tableLayout.setTotalRows(responseCount);
                // i here is the column count, not a loop index; the loop below uses j.
                int i = tableLayout.getColumnName().length;
                String[][] items = new String[rowCount][i];
                int[][] colors = new int[rowCount][i];
                for (int j = responseCount - 1; j >= 0; --j) {
                    int lowerLimit = reader.readInt();
                    int upperLimit = reader.readInt();
                    int current = reader.readInt();
                    int upperEstimate = reader.readInt();
                    items[(0 + (Math.abs(j - (responseCount - 1))))][0] = String
                            .valueOf(lowerLimit);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][0] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][1] = String
                            .valueOf(upperLimit);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][1] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][2] = String
                            .valueOf(current);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][2] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][3] = String
                            .valueOf(upperEstimate);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][3] = -1;
                    // Two derived columns: upperLimit 100, current 40, upperEstimate 30 gives
                    // column 4 = 110 and column 5 = 10. The int sums can overflow for values near
                    // the int limits.
                    items[(0 + (Math.abs(j - (responseCount - 1))))][4] = String
                            .valueOf(upperLimit
                                    + current
                                    - upperEstimate);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][4] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][5] = String
                            .valueOf(current
                                    - upperEstimate);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][5] = -1;
                }
                // Unlike the 2300 and 2301 sections, this one never adjusts the scroll offset on a
                // page change; it only records the new lastPage.
                tableLayout.setStartIndex(currentPage);
                boolean overwrite = (currentPage != lastPage)
                        || (tableLayout.getRowCount() <= 0);
                tableLayout.updateRows((overwrite) ? 1
                        : 0, items,
                        colors);
                tableLayout.resetLoading();
                lastPage = currentPage;
            }
            // Reply to the 2314 request sent by initScreen: five ints per record, same row
            // allocation and paging as the 2313 section.
            rawBytes = response.getData(2314);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                int responseCount = reader.readShort();
                int rowCount = responseCount;
                if (rowCount == pageSize) {
                    ++rowCount;
                }
                if (currentPage > 0) {
                    ++rowCount;
                }
                TableLayout.noOp();
                tableLayout.setTotalRows(responseCount);
                int i = tableLayout.getColumnName().length;
                String[][] items = new String[rowCount][i];
                int[][] colors = new int[rowCount][i];
                for (int j = responseCount - 1; j >= 0; --j) {
                    int total2 = reader.readInt();
                    int buyCount = reader.readInt();
                    int sellCount = reader.readInt();
                    int redeemCount = reader.readInt();
                    int newPurchaseCount = reader.readInt();
                    items[(0 + (Math.abs(j - (responseCount - 1))))][0] = String
                            .valueOf(total2);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][0] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][1] = String
                            .valueOf(buyCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][1] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][2] = String
                            .valueOf(sellCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][2] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][3] = String
                            .valueOf(redeemCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][3] = -1;
                    // Columns 4 and 6 are each part's share of redeemCount + newPurchaseCount,
                    // computed by TextUtil.formatAmplitude; what it returns when both counts are 0
                    // is decided there.
                    items[(0 + (Math.abs(j - (responseCount - 1))))][4] = TextUtil
                            .formatAmplitude(redeemCount,
                                    redeemCount + newPurchaseCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][4] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][5] = String
                            .valueOf(newPurchaseCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][5] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][6] = TextUtil
                            .formatAmplitude(
                                    newPurchaseCount,
                                    redeemCount + newPurchaseCount);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][6] = -1;
                }
                tableLayout.setStartIndex(currentPage);
                boolean overwrite = (currentPage != lastPage)
                        || (tableLayout.getRowCount() <= 0);
                tableLayout.updateRows((overwrite) ? 1
                        : 0, items,
                        colors);
                tableLayout.resetLoading();
                lastPage = currentPage;
            }
            // This section puts the code (read first) in column 6 and the name in column 0, then
            // four ints in the order baseValue, total2, changeRate, premiumRate.
            rawBytes = response.getData(2312);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                int responseCount = reader.readShort();
                int rowCount = responseCount;
                if (rowCount == pageSize) {
                    ++rowCount;
                }
                if (currentPage > 0) {
                    ++rowCount;
                }
                TableLayout.noOp();
                tableLayout.setTotalRows(responseCount);
                int i = tableLayout.getColumnName().length;
                String[][] items = new String[rowCount][i];
                int[][] colors = new int[rowCount][i];
                for (int j = responseCount - 1; j >= 0; --j) {
                    items[(0 + (Math.abs(j - (responseCount - 1))))][6] = reader
                            .readString();
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][6] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][0] = reader
                            .readString();
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][0] = -25600;
                    int baseValue = reader.readInt();
                    int total2 = reader.readInt();
                    int changeRate = reader.readInt();
                    int premiumRate = reader.readInt();
                    items[(0 + (Math.abs(j - (responseCount - 1))))][1] = String
                            .valueOf(total2);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][1] = -1;
                    // Both rates go through formatChangeRate with 2 as the second argument and get
                    // a "%" appended here, so that helper must not add its own sign.
                    items[(0 + (Math.abs(j - (responseCount - 1))))][2] = TextUtil
                            .formatChangeRate(
                                    changeRate, 2)
                            + "%";
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][2] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][3] = TextUtil
                            .formatChangeRate(
                                    premiumRate, 2)
                            + "%";
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][3] = -1;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][4] = String
                            .valueOf(baseValue);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][4] = -1;
                    // Column 5 is formatChangeRate(total2, baseValue), the same helper the 2300
                    // section uses for current against previousClose.
                    int changeRate2 = total2;
                    items[(0 + (Math.abs(j - (responseCount - 1))))][5] = TextUtil
                            .formatChangeRate(changeRate2, baseValue);
                    colors[(0 + (Math.abs(j - (responseCount - 1))))][5] = -1;
                }
                tableLayout.setStartIndex(currentPage);
                boolean overwrite = (currentPage != lastPage)
                        || (tableLayout.getRowCount() <= 0);
                tableLayout.updateRows((overwrite) ? 1
                        : 0, items,
                        colors);
                tableLayout.resetLoading();
                lastPage = currentPage;
            }
            rawBytes = response.getData(2310);
            if (rawBytes != null) {
                PacketReader reader = new PacketReader(rawBytes);
                reader.readString();
                reader.readString();
                reader.readByte();
                reader.readByte();
                response.getData(2311);
            }
        } catch (Exception e) {
            // A malformed or short reply ends all parsing at the failing read. Setting lastPage
            // and clearing the loading state keeps the table from staying in its loading state and
            // keeps the next reply from being treated as a page change.
            e.printStackTrace();
            lastPage = currentPage;
            tableLayout.resetLoading();
        }
    }

    @Override
    public final void onModeChanged(int mode) {
        // Mode 2 moves back one 10-row window from the first visible row, clamped at 0: a first
        // row of 25 gives 15, and 5 gives 0. It does nothing on start row 0, and it cancels the
        // pending request first so a stale reply cannot land on the new start row.
        if (mode == 2) {
            if (currentPage != 0) {
                unregisterRequest(pendingRequest);
                pageSize = 10;
                currentPage = tableLayout.getFirstRow() - pageSize;
                if (currentPage <= 0) {
                    currentPage = 0;
                }
            }
        } else if (mode == 3) {
            // Mode 3 moves the start row just past the last loaded row (last row 49 gives 50), but
            // only when rows are loaded and the table reports more to come.
            if ((tableLayout.getRows() != null) && tableLayout.hasMoreRows()) {
                unregisterRequest(pendingRequest);
                currentPage = tableLayout.getLastRow() + 1;
                pageSize = 10;
            }
        }
    }

    @Override
    public final void onPreLoad() {
        // Computed once: 0 means not yet set. It truncates to int before adding 4, so a height of
        // 40 with maxZoom 1.5 gives 64.
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height
                    * AppGlobals.maxZoom) + 4;
        }
        // In portrait the available height also subtracts bitmapCountA and bitmapCountE. btnSearch
        // additionally loses FundTabHost.tabHeight, while tableRect instead loses a strip of
        // densityLevel * 30 / 100 (integer division, so 160 gives 48).
        if (screenMode == 0) { // 竖屏
            AppGlobals.btnSearch = new LayoutRect(0, 0,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                    - AppGlobals.bitmapCountB - FundTabHost.tabHeight);
            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                    - AppGlobals.bitmapCountB
                    - AppGlobals.densityLevel * 30 / 100);
        } else {
            // Landscape drops bitmapCountA and bitmapCountE from both heights, matching the hidden
            // task bar and bottom button.
            AppGlobals.btnSearch = new LayoutRect(0, 0,
                    AppGlobals.marginLeft,
                    AppGlobals.marginTop - AppGlobals.bitmapCountB
                            - FundTabHost.tabHeight);
            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop
                    - AppGlobals.bitmapCountB
                    - AppGlobals.densityLevel * 30 / 100);
        }
        // Must run after tableRect is set: its second argument is bitmapCountB + tableRect.height,
        // the point where tableRect ends, and its last argument is the same densityLevel * 30 /
        // 100 strip subtracted above.
        AppGlobals.btnFirst = new LayoutRect(0,
                AppGlobals.bitmapCountB + tableRect.height,
                AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "screenId", the same key this screen passes in the extras for every other
        // screen.
        outState.putInt("screenId", screenId);
    }

    @Override
    public final void onPageChanged(int pageId) {
        // Each case finishes every open screen before starting its target, so the new screen
        // becomes the only one; index 4 and any other unlisted index do nothing.
        switch (pageId) {
        case 0:
            finishAll();
            Bundle extras = new Bundle();
            extras.putInt("screenId", 1110);
            startScreenWithExtras(StockListScreen.class, extras);
            break;
        case 1:
            AppGlobals.hasNetwork = false;
            // Bit 13 of statusFlags decides hasNetwork: statusFlags 0x2000 sets it true, 0 leaves
            // it false.
            if (((int) ((AppGlobals.statusFlags >>> 13) & 0x1)) == 1) {
                AppGlobals.hasNetwork = true;
            }
            extras = new Bundle();
            // The four combinations of cache and network map to four screen ids, with neither flag
            // set giving 1003.
            if (AppGlobals.hasCache && AppGlobals.hasNetwork) {
                extras.putInt("screenId", 1001);
            } else if (!AppGlobals.hasCache && AppGlobals.hasNetwork) {
                extras.putInt("screenId", 1004);
            } else if (AppGlobals.hasCache && !AppGlobals.hasNetwork) {
                extras.putInt("screenId", 1005);
            } else {
                extras.putInt("screenId", 1003);
            }
            finishAll();
            startScreenWithExtras(SubMenuScreen.class, extras);
            break;
        case 2:
            finishAll();
            extras = new Bundle();
            extras.putInt("screenId", 4052);
            startScreenWithExtras(FiveMinuteListScreen.class, extras);
            break;
        case 3:
            finishAll();
            extras = new Bundle();
            extras.putInt("screenId", 4100);
            startScreenWithExtras(FutruesScreen.class, extras);
            break;
        case 5:
            // When the feature check fails, the method returns before finishAll, so the current
            // screen stays open.
            if(!Functions.checkFeatureOrRedirect(1, this)) return;
            finishAll();
            extras = new Bundle();
            extras.putInt("screenId", 5002);
            startScreenWithExtras(WorldMarketScreen.class, extras);
            break;
        case 6:
            finishAll();
            startScreen(HKMarketScreen.class);
            break;
        case 7:
            finishAll();
            extras = new Bundle();
            extras.putInt("screenId", 20013);
            startScreenWithExtras(BondScreen.class, extras);
            break;
        }
    }

    @Override
    public final void showPopup() {
        // The menu screen is opened with type 2 and this screen is then finished, so going back
        // does not return here.
        Bundle extras = new Bundle();
        extras.putInt("type", 2);
        startScreenWithExtras(MainMenuScreen.class, extras);
        finish();
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int id) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so screenMode becomes 0 in portrait,
        // the value onPreLoad and initScreen test for.
        screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + screenMode);
        // onPreLoad must run after the metrics update, because it recomputes tableRect and
        // AppGlobals.btnSearch from the new screenMode before they are applied to the table below.
        updateScreenMetrics();
        onPostLoad();
        onPreLoad();
        dismissPopup();
        if (newConfig.orientation == 1) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // Screen 2611 keeps its old layout. Screens 2601 and 2602 are sized to tableRect; all
        // others, including the initial 2615, to btnSearch.
        if (screenId != 2611) {
            RelativeLayout.LayoutParams params = null;
            if ((screenId == 2601) || (screenId == 2602) ) {
                params = new RelativeLayout.LayoutParams(this.tableRect.width,
                        this.tableRect.height);
                params.setMargins(this.tableRect.x, this.tableRect.y, 0, 0);
                this.tableLayout.setLayout(this.tableRect);
            } else {
                params = new RelativeLayout.LayoutParams(
                        AppGlobals.btnSearch.width,
                        AppGlobals.btnSearch.height);
                params.setMargins(AppGlobals.btnSearch.x,
                        AppGlobals.btnSearch.y, 0, 0);
                this.tableLayout.setLayout(AppGlobals.btnSearch);
            }
            this.tableLayout.setLayoutParams(params);
            // After the new size is set, the scroll offset is reset and the content size and
            // paging state are recomputed, so an old offset from the other orientation does not
            // stay in effect.
            this.tableLayout.resetOffsetY();
            this.tableLayout.computeContentSize();
            this.tableLayout.updatePagingState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            showPopup();
            break;
        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
        }
        // Always returns false, so every key, including menu and search, is also reported to the
        // framework as unhandled.
        return false;
    }

    @Override
    public final void onSwipeLeft() {
        // Row keys and rows are read as parallel vectors, so the selected index must be valid in
        // both; only the keys' size is checked.
        Vector keys = this.tableLayout.getRowKey();
        if (keys != null) {
            int index = this.tableLayout.getSelectedRow();
            int count = keys.size();
            if ((index >= 0) && (index < count)) {
                // The selected row's key and its first cell are stored in AppGlobals, and
                // initScreen then sends cacheKey as its request parameter.
                AppGlobals.cacheKey = (String) keys.elementAt(index);
                Vector rows = this.tableLayout.getRows();
                String[] row = (String[]) rows.elementAt(index);
                AppGlobals.cacheValue = row[0];
                // Only screens 2601 and 2602 re-enter initScreen; on any other screen the swipe
                // just updates the two globals.
                if (screenId == 2601) {
                    initScreen(2611, true);
                } else if (screenId == 2602) {
                    initScreen(2612, false);
                }
            }
        }
    }
}
