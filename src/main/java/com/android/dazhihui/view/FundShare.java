/*
 * Shows a fund table screen that asks a server for one table and fills a shared TableLayout from
 * whichever reply blocks come back. initLayout builds the view, sized by the rectangle that
 * onPreLoad puts in AppGlobals.btnSearch, and sends request 2313. onPacketReceived decodes each
 * reply block it finds and pushes rows and colours into the table, using pageOffset and
 * lastPageOffset to choose between refreshing and replacing rows. onConfigurationChanged
 * recomputes the layout for the new orientation, and onPageChanged and onKeyDown move to other
 * screens.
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

import java.lang.reflect.Array;

public class FundShare extends WindowsManager {
    private int[] columnFieldIds;
    /**
     * Page size taken from AppGlobals.listPageSize; when a reply holds exactly this many rows, the
     * row arrays get one extra slot.
     */
    private int fixedRowCount;
    private boolean firstLoad;
    private String[] headerTitles;
    /**
     * Offset of the page last put in the table; it is compared with pageOffset to tell a refresh
     * of the same page from a page change.
     */
    private int lastPageOffset;
    /**
     * Alternative table rectangle that starts below the bitmapCountB strip; onConfigurationChanged
     * applies it only when screenId is 2601 or 2602.
     */
    private LayoutRect altTableRect;
    private BottomButton bottomButton;
    /**
     * Start index of the page being requested; it is passed to setStartIndex on every update.
     */
    private int pageOffset;
    private int[] requestIds;
    private byte sortOrder;
    private TableLayout tableLayout;
    private DataPoller tableDataSource;
    private TaskBar taskBar;

    public FundShare() {
        this.tableDataSource = null;
        this.headerTitles = null;
        this.columnFieldIds = new int[]{2612, 2614, 2615, 2616};
        this.requestIds = new int[]{2611, 2613};
        this.sortOrder = (byte) 0;
        this.pageOffset = 0;
        this.lastPageOffset = 0;
    }

    @Override
    public final void initLayout() {
        this.screenId = 2614;
        setContentView(R.layout.table_layout3);
        setFatherLayout(findViewById(R.id.table3_layout));
        this.taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        this.tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
        // AppGlobals.btnSearch is the rectangle onPreLoad computes, so it must already be set here
        // or this line fails.
        RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
        tableParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        this.firstLoad = true;
        String[] fundTable_header_4 = getResources().getStringArray(R.array.fund_table_header_4);
        this.tableLayout.setColumnName(fundTable_header_4);
        // A null array is passed, so no per-column check flags are set for the table.
        this.tableLayout.setEnableColumnChecked((boolean[]) null);
        this.tableLayout.setSelectedColumn(0);
        this.tableLayout.setLayoutParams(tableParams);
        this.tableLayout.setColumnTitle(fundTable_header_4[0]);
        this.tableLayout.setShowCode(true);
        // Multi-page loading is kept, which lets the table take the total and start index set in
        // onPacketReceived.
        this.tableLayout.setLoadOnePage(false);
        this.fixedRowCount = AppGlobals.listPageSize;
        this.bottomButton = (BottomButton) findViewById(R.id.table3_button);
        this.taskBar.setButtonMode(-1);
        this.taskBar.setSelectedIndex(5);
        // screenMode is 0 in portrait (see onConfigurationChanged), so in landscape the button bar
        // and task bar are hidden from the start.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
        // Only request 2313 is sent, keyed by the cache key, and its reply is decoded by the 2313
        // branch of onPacketReceived.
        RequestPacket2 request = new RequestPacket2(2313);
        request.writeString(AppGlobals.cacheKey);
        sendRequest(new RequestPacket(request, this.screenId), true);
        request.close();
    }

    @Override
    public final void onPreLoad() {
        // bitmapCountE is computed once and then reused; for example a button height of 30 with
        // scaleFactor 1.5 gives 45 + 4 = 49.
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.scaleFactor) + 4;
        }
        // Portrait subtracts the A, E and B bar heights and the tab height from marginTop, while
        // landscape subtracts only B and the tab height, because the bars are hidden there.
        if (this.screenMode == 0) {
            AppGlobals.btnSearch = new LayoutRect(0, 0, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE - AppGlobals.bitmapCountB - FundTabHost.tabHeight);
            // The alternative rectangle subtracts densityLevel * 30 / 100 in integer maths instead
            // of the tab height; densityLevel 160 gives 48.
            this.altTableRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE - AppGlobals.bitmapCountB - AppGlobals.densityLevel * 30 / 100);
        } else {
            AppGlobals.btnSearch = new LayoutRect(0, 0, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountB - FundTabHost.tabHeight);
            this.altTableRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountB - AppGlobals.densityLevel * 30 / 100);
        }
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Each reply id is checked on its own, so one response that carries several blocks updates
        // the table several times, in the order 2300, 2301, 2313, 2314, 2312, and the last block
        // decoded wins.
        try {
            byte[] buffer = response.getData(2300);
            if (buffer != null) {
                PacketReader reader = new PacketReader(buffer);
                // The stream starts with a short row count, followed by that many records and then
                // a short grand total.
                int size = reader.readShort();
                // Row width follows the header set in initLayout, while the loop writes columns 0
                // to 6, so the header must have at least seven names.
                int columnCount = this.tableLayout.getColumnName().length;
                String[][] DataStr = (String[][]) Array.newInstance(String.class, size, columnCount);
                int[][] DataColor = (int[][]) Array.newInstance(int.class, size, columnCount);
                int lastIndex = size - 1;
                for (int j = lastIndex; j >= 0; j--) {
                    // With j running down from lastIndex, row counts up from 0, so records land in
                    // the order they are read; size 3 gives rows 0, 1, 2 for j = 2, 1, 0.
                    int row = Math.abs(j - lastIndex);
                    // The first string is held back and written to column 6, and the second string
                    // is the name in column 0.
                    String fundLimited = reader.readString();
                    DataStr[row][0] = reader.readString();
                    DataColor[row][0] = -25600;
                    // The decimal byte applies to every price in this record and is passed to each
                    // formatPrice call.
                    int decimal = reader.readByte();
                    int price = reader.readInt();
                    int zhangDie = reader.readInt();
                    DataStr[row][1] = TextUtil.formatPrice(price, decimal);
                    // The change colour is worked out once from price and change and shared by
                    // columns 1 and 2.
                    DataColor[row][1] = TextUtil.getColor(price, zhangDie);
                    DataStr[row][2] = TextUtil.formatChangeRate(price, zhangDie);
                    DataColor[row][2] = DataColor[row][1];
                    // Column 3 is the next price int, and column 4 is the next int shown raw
                    // without formatting.
                    DataStr[row][3] = TextUtil.formatPrice(reader.readInt(), decimal);
                    DataColor[row][3] = -1;
                    DataStr[row][4] = String.valueOf(reader.readInt());
                    DataColor[row][4] = -1;
                    DataStr[row][5] = TextUtil.formatPrice(zhangDie, decimal);
                    DataColor[row][5] = -1;
                    DataStr[row][6] = fundLimited;
                    DataColor[row][6] = -256;
                }
                int total = reader.readShort();
                TableLayout.noOp();
                this.tableLayout.setTotalRows(total);
                this.tableLayout.setStartIndex(this.pageOffset);
                // sign is 0 only when the offset has not moved and the table already holds rows,
                // so the same page is refreshed; a first load or a page change gives 1.
                int sign = this.pageOffset == this.lastPageOffset && this.tableLayout.getRowCount() > 0 ? 0 : 1;
                this.tableLayout.updateRows(sign, DataStr, DataColor);
                this.tableLayout.resetLoading();
                // After a forward move the scroll offset is adjusted only once the table holds at
                // least 50 rows, while a backward move always adjusts it.
                if (this.pageOffset != this.lastPageOffset) {
                    if (this.pageOffset > this.lastPageOffset) {
                        if (this.tableLayout.getRowCount() >= 50) {
                            this.tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        this.tableLayout.adjustOffsetForPrevPage();
                    }
                }
                // lastPageOffset is synced after the update so the next reply sees it as the same
                // page.
                this.lastPageOffset = this.pageOffset;
            }
            byte[] buffer2 = response.getData(2301);
            if (buffer2 != null) {
                PacketReader reader = new PacketReader(buffer2);
                // Same layout as the 2300 block, except the record holds four price ints and then
                // a raw count.
                int size = reader.readShort();
                int columnCount = this.tableLayout.getColumnName().length;
                String[][] DataStr = (String[][]) Array.newInstance(String.class, size, columnCount);
                int[][] DataColor = (int[][]) Array.newInstance(int.class, size, columnCount);
                int lastIndex = size - 1;
                for (int j = lastIndex; j >= 0; j--) {
                    int row = Math.abs(j - lastIndex);
                    // The first string goes to column 6 and the second to column 0, as in the 2300
                    // block.
                    String exChangeCode = reader.readString();
                    DataStr[row][0] = reader.readString();
                    DataColor[row][0] = -25600;
                    int decimal = reader.readByte();
                    int zhangDie = reader.readInt();
                    int last = reader.readInt();
                    int maxPrice = reader.readInt();
                    int minPrice = reader.readInt();
                    // The ints read in order are change, last, high and low; the change goes to
                    // column 1, not the last price.
                    DataStr[row][1] = TextUtil.formatPrice(zhangDie, decimal);
                    DataColor[row][1] = -1;
                    DataStr[row][2] = TextUtil.formatPrice(last, decimal);
                    DataColor[row][2] = -1;
                    DataStr[row][3] = TextUtil.formatPrice(maxPrice, decimal);
                    DataColor[row][3] = -1;
                    // Column 5 is written before column 4 because the raw count int comes right
                    // after the low price in the stream.
                    DataStr[row][5] = String.valueOf(reader.readInt());
                    DataColor[row][5] = -1;
                    DataStr[row][4] = TextUtil.formatPrice(minPrice, decimal);
                    DataColor[row][4] = -1;
                    DataStr[row][6] = exChangeCode;
                    DataColor[row][6] = -256;
                }
                int total = reader.readShort();
                TableLayout.noOp();
                this.tableLayout.setTotalRows(total);
                this.tableLayout.setStartIndex(this.pageOffset);
                int sign = this.pageOffset == this.lastPageOffset && this.tableLayout.getRowCount() > 0 ? 0 : 1;
                this.tableLayout.updateRows(sign, DataStr, DataColor);
                this.tableLayout.resetLoading();
                if (this.pageOffset != this.lastPageOffset) {
                    if (this.pageOffset > this.lastPageOffset) {
                        if (this.tableLayout.getRowCount() >= 50) {
                            this.tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        this.tableLayout.adjustOffsetForPrevPage();
                    }
                }
                this.lastPageOffset = this.pageOffset;
            }
            byte[] buffer3 = response.getData(2313);
            if (buffer3 != null) {
                PacketReader reader = new PacketReader(buffer3);
                // This block has no trailing total, so the row count itself is passed to
                // setTotalRows.
                int count = reader.readShort();
                int rows;
                // A full page (count equal to fixedRowCount) gets one extra row, and a nonzero
                // pageOffset adds one more; count 20 with page size 20 at offset 0 gives 21 rows,
                // of which only rows 0 to 19 are filled.
                if (count == this.fixedRowCount) {
                    rows = count + 1;
                } else {
                    rows = count;
                }
                if (this.pageOffset > 0) {
                    rows++;
                }
                TableLayout.noOp();
                this.tableLayout.setTotalRows(count);
                int columnCount = this.tableLayout.getColumnName().length;
                String[][] DataStr = (String[][]) Array.newInstance(String.class, rows, columnCount);
                int[][] DataColor = (int[][]) Array.newInstance(int.class, rows, columnCount);
                int lastIndex = count - 1;
                for (int j = lastIndex; j >= 0; j--) {
                    int row = Math.abs(j - lastIndex);
                    // Each record is four ints and no strings, all shown raw in columns 0 to 3.
                    int itemId = reader.readInt();
                    int total = reader.readInt();
                    int loss = reader.readInt();
                    int worth = reader.readInt();
                    DataStr[row][0] = String.valueOf(itemId);
                    DataColor[row][0] = -1;
                    DataStr[row][1] = String.valueOf(total);
                    DataColor[row][1] = -1;
                    DataStr[row][2] = String.valueOf(loss);
                    DataColor[row][2] = -1;
                    DataStr[row][3] = String.valueOf(worth);
                    DataColor[row][3] = -1;
                    // Two columns are derived: column 4 is total + loss - worth and column 5 is
                    // loss - worth; total 100, loss 30, worth 10 give 120 and 20.
                    DataStr[row][4] = String.valueOf(total + loss - worth);
                    DataColor[row][4] = -1;
                    DataStr[row][5] = String.valueOf(loss - worth);
                    DataColor[row][5] = -1;
                }
                // Unlike the 2300 and 2301 blocks, this branch makes no offset adjustment after a
                // page change.
                this.tableLayout.setStartIndex(this.pageOffset);
                int sign = this.pageOffset == this.lastPageOffset && this.tableLayout.getRowCount() > 0 ? 0 : 1;
                this.tableLayout.updateRows(sign, DataStr, DataColor);
                this.tableLayout.resetLoading();
                this.lastPageOffset = this.pageOffset;
            }
            byte[] buffer4 = response.getData(2314);
            if (buffer4 != null) {
                PacketReader reader = new PacketReader(buffer4);
                // Same row sizing as the 2313 block, with five ints per record.
                int count = reader.readShort();
                int rows;
                if (count == this.fixedRowCount) {
                    rows = count + 1;
                } else {
                    rows = count;
                }
                if (this.pageOffset > 0) {
                    rows++;
                }
                TableLayout.noOp();
                this.tableLayout.setTotalRows(count);
                int columnCount = this.tableLayout.getColumnName().length;
                String[][] DataStr = (String[][]) Array.newInstance(String.class, rows, columnCount);
                int[][] DataColor = (int[][]) Array.newInstance(int.class, rows, columnCount);
                int lastIndex = count - 1;
                for (int j = lastIndex; j >= 0; j--) {
                    int row = Math.abs(j - lastIndex);
                    int itemId = reader.readInt();
                    int total = reader.readInt();
                    int nowValue = reader.readInt();
                    int canUse = reader.readInt();
                    int frozen = reader.readInt();
                    DataStr[row][0] = String.valueOf(itemId);
                    DataColor[row][0] = -1;
                    DataStr[row][1] = String.valueOf(total);
                    DataColor[row][1] = -1;
                    DataStr[row][2] = String.valueOf(nowValue);
                    DataColor[row][2] = -1;
                    DataStr[row][3] = String.valueOf(canUse);
                    DataColor[row][3] = -1;
                    // Columns 4 and 6 are each formatted against canUse + frozen, with canUse for
                    // column 4 and frozen for column 6; canUse 30 and frozen 10 pass 30 and 10
                    // against 40.
                    DataStr[row][4] = TextUtil.formatAmplitude(canUse, canUse + frozen);
                    DataColor[row][4] = -1;
                    DataStr[row][5] = String.valueOf(frozen);
                    DataColor[row][5] = -1;
                    DataStr[row][6] = TextUtil.formatAmplitude(frozen, canUse + frozen);
                    DataColor[row][6] = -1;
                }
                this.tableLayout.setStartIndex(this.pageOffset);
                int sign = this.pageOffset == this.lastPageOffset && this.tableLayout.getRowCount() > 0 ? 0 : 1;
                this.tableLayout.updateRows(sign, DataStr, DataColor);
                this.tableLayout.resetLoading();
                this.lastPageOffset = this.pageOffset;
            }
            byte[] buffer5 = response.getData(2312);
            if (buffer5 != null) {
                PacketReader reader = new PacketReader(buffer5);
                // Same row sizing as the 2313 block; each record holds two strings and then four
                // ints.
                int count = reader.readShort();
                int rows;
                if (count == this.fixedRowCount) {
                    rows = count + 1;
                } else {
                    rows = count;
                }
                if (this.pageOffset > 0) {
                    rows++;
                }
                TableLayout.noOp();
                this.tableLayout.setTotalRows(count);
                int columnCount = this.tableLayout.getColumnName().length;
                String[][] DataStr = (String[][]) Array.newInstance(String.class, rows, columnCount);
                int[][] DataColor = (int[][]) Array.newInstance(int.class, rows, columnCount);
                int lastIndex = count - 1;
                for (int j = lastIndex; j >= 0; j--) {
                    int row = Math.abs(j - lastIndex);
                    // The first string goes to column 6 and the second, the name, to column 0.
                    DataStr[row][6] = reader.readString();
                    DataColor[row][6] = -1;
                    DataStr[row][0] = reader.readString();
                    DataColor[row][0] = -25600;
                    // The ints come in the order base, current, zhiYing, maxWant, which differs
                    // from the order of the columns they fill.
                    int base = reader.readInt();
                    int current = reader.readInt();
                    int zhiYing = reader.readInt();
                    int maxWant = reader.readInt();
                    DataStr[row][1] = String.valueOf(current);
                    DataColor[row][1] = -1;
                    // zhiYing and maxWant are formatted with a fixed two decimals and a percent
                    // sign appended.
                    DataStr[row][2] = new StringBuilder(String.valueOf(TextUtil.formatPrice(zhiYing, 2))).append("%").toString();
                    DataColor[row][2] = -1;
                    DataStr[row][3] = new StringBuilder(String.valueOf(TextUtil.formatPrice(maxWant, 2))).append("%").toString();
                    DataColor[row][3] = -1;
                    DataStr[row][4] = String.valueOf(base);
                    DataColor[row][4] = -1;
                    // Column 5 is worked out from current against base, and column 4 shows base
                    // raw.
                    DataStr[row][5] = TextUtil.formatChangeRate(current, base);
                    DataColor[row][5] = -1;
                }
                this.tableLayout.setStartIndex(this.pageOffset);
                int sign = this.pageOffset == this.lastPageOffset && this.tableLayout.getRowCount() > 0 ? 0 : 1;
                this.tableLayout.updateRows(sign, DataStr, DataColor);
                this.tableLayout.resetLoading();
                this.lastPageOffset = this.pageOffset;
            }
            byte[] buffer6 = response.getData(2310);
            if (buffer6 != null) {
                PacketReader reader2 = new PacketReader(buffer6);
                reader2.readString();
                reader2.readString();
                reader2.readByte();
                reader2.readByte();
                response.getData(2311);
            }
        } catch (Exception ee) {
            // A parse failure still syncs lastPageOffset and clears the loading state, so the
            // table does not stay stuck loading; rows set by earlier blocks in the same response
            // stay.
            ee.printStackTrace();
            this.lastPageOffset = this.pageOffset;
            this.tableLayout.resetLoading();
        }
    }

    @Override
    public final void onPageChanged(int id) {
        Bundle bundle;
        switch (id) {
            case 0:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithExtras(StockListScreen.class, bundle);
                return;
            case 1:
                AppGlobals.hasNetwork = false;
                // Network access is taken from bit 13 of AppGlobals.limits, so limits 8192 sets
                // hasNetwork to true and limits 0 leaves it false.
                if (((int) ((AppGlobals.limits >>> 13) & 1L)) == 1) {
                    AppGlobals.hasNetwork = true;
                }
                bundle = new Bundle();
                // The four cache and network combinations map to four sub-menu screen ids, and the
                // last branch covers no cache and no network.
                if (AppGlobals.hasCache && AppGlobals.hasNetwork) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppGlobals.hasCache && AppGlobals.hasNetwork) {
                    bundle.putInt("screenId", 1004);
                } else if (AppGlobals.hasCache && !AppGlobals.hasNetwork) {
                    bundle.putInt("screenId", 1005);
                } else {
                    bundle.putInt("screenId", 1003);
                }
                finishAll();
                startScreenWithExtras(SubMenuScreen.class, bundle);
                return;
            case 2:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                return;
            case 3:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreenWithExtras(FutruesScreen.class, bundle);
                return;
            case 5:
                // The world market screen opens only if the check for feature 1 passes; otherwise
                // that call handles it and this screen stays.
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    finishAll();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    startScreenWithExtras(WorldMarketScreen.class, bundle);
                    return;
                }
                return;
            case 6:
                finishAll();
                startScreen(HKMarketScreen.class);
                return;
            case 7:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bundle);
                return;
            default:
                return;
        }
    }

    @Override
    public final void showPopup() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        startScreenWithExtras(MainMenuScreen.class, bundle);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // screenId is saved so it can be restored when the screen is recreated.
        outState.putInt("screenId", this.screenId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android's Configuration reports portrait as 1 and landscape as 2, so screenMode becomes
        // 0 or 1, matching the checks in onPreLoad and initLayout.
        this.screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + this.screenMode);
        // screenMode must be set before onPreLoad runs, because onPreLoad picks the portrait or
        // landscape rectangles from it.
        updateScreenMetrics();
        onPostLoad();
        onPreLoad();
        dismissPopup();
        RelativeLayout.LayoutParams tableParams;
        // The bars are shown only in portrait, matching the height that onPreLoad reserved for
        // them.
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(View.VISIBLE);
            this.taskBar.setVisibility(View.VISIBLE);
        } else {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
        // When screenId is 2611 the table layout is left untouched; otherwise it is resized to the
        // rectangle chosen below.
        if (this.screenId != 2611) {
            if (this.screenId == 2601 || this.screenId == 2602) {
                tableParams = new RelativeLayout.LayoutParams(this.altTableRect.width, this.altTableRect.height);
                tableParams.setMargins(this.altTableRect.x, this.altTableRect.y, 0, 0);
                this.tableLayout.setLayout(this.altTableRect);
            } else {
                tableParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                tableParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
                this.tableLayout.setLayout(AppGlobals.btnSearch);
            }
            this.tableLayout.setLayoutParams(tableParams);
            // After a resize the scroll offset is reset and the content size and paging state are
            // recomputed, so the old offsets do not go past the new bounds.
            this.tableLayout.resetOffsetY();
            this.tableLayout.computeContentSize();
            this.tableLayout.updatePagingState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 82 is Android's KEYCODE_MENU and 84 is KEYCODE_SEARCH.
        switch (keyCode) {
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        // false is returned for every key, including the two handled above, and super.onKeyDown is
        // not called.
        return false;
    }

    @Override
    public final void onOptionItem(int cmd) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }
}
