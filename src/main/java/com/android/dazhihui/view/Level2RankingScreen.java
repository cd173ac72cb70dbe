/*
 * Shows a paged, sortable table of per-stock money-flow figures for one of nine stock groups,
 * picked by screen id, with a tab bar to switch group and bottom bars that show only in portrait.
 * initLayout reads the screen id, builds the table and tabs, and sends the first request through
 * sendRequest. The reply is parsed in onPacketReceived, which fills the table and registers a
 * repeating request for the visible rows. onDataChanged (column sort) and onModeChanged (scrolling
 * past either end) change the shared paging and sort fields and send a new request. A second
 * sub-request returns a server time that can stop the repeating refresh.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Each group-specific array below (sortNames, shortNames, screenIds, fieldIds, typeFlags) is
 * indexed by currentIndex, the position of the screen id in screenIds.
 */
public class Level2RankingScreen extends WindowsManager {
    private DataPoller menuAdapter = null;
    private IndexTabBar indexTabBar;
    private TableLayout tableLayout;
    private BottomButton bottomButton;
    private TaskBar taskBar;
    /**
     * Eleven headers: name, seven money-flow columns, price, change rate, and the code column that
     * onPacketReceived fills from stockNames.
     */
    String[] columnTitles = new String[]{"股票名称", "当日ddx", "当日ddy", "当日ddz", "60日ddx", "60日ddy", "10日飘红", "连续飘红", "最新", "涨幅%", "股票代码"};
    /**
     * Only ten flags for eleven columns; the constructor turns on 1 to 9 and leaves column 0 (the
     * name) false.
     */
    boolean[] visibleColumns = new boolean[10];
    private String[] sortNames;
    private String[] shortNames;
    private int[] screenIds;
    private int[] fieldIds;
    private int[] typeFlags;
    /**
     * Raw numeric values per row and column from the last reply, kept so the two list-based groups
     * can be reordered on the device in onDataChanged; null until the first reply.
     */
    private long[][] values = null;
    /**
     * Holds the first string of each reply row, the same value shown in column 10 and sent back as
     * the stock list for the two list-based groups.
     */
    private String[] stockNames = null;
    private int currentIndex = 0;
    /**
     * 0 or 1, toggled by onDataChanged and written into each request along with sortType.
     */
    private byte sortOrder;
    /**
     * Server sort key; onDataChanged maps the clicked column to it, and initLayout sets 0 for the
     * two list-based groups and 10 otherwise.
     */
    private int sortType = 10;
    private int rowCount;
    /**
     * First row index asked for; lastStartIndex keeps the value used by the last parsed reply, so
     * onPacketReceived can tell a page move from a refresh.
     */
    private int startIndex = 0;
    private int lastStartIndex = 0;
    /**
     * Number of rows asked for: AppGlobals.listPageSize at start, then 10 after any scroll request
     * in onModeChanged.
     */
    private int scrollOffset;
    private int fieldMask = 2176;
    /**
     * Last key pressed, cleared to 0 on release.
     */
    int keyCode;

    public Level2RankingScreen() {
        this.visibleColumns[1] = true;
        this.visibleColumns[2] = true;
        this.visibleColumns[3] = true;
        this.visibleColumns[4] = true;
        this.visibleColumns[5] = true;
        this.visibleColumns[6] = true;
        this.visibleColumns[7] = true;
        this.visibleColumns[8] = true;
        this.visibleColumns[9] = true;
        this.sortNames = new String[]{"最新浏览", "我的自选", "沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股", "中小板块", "创业板块"};
        this.shortNames = new String[]{"浏览", "自选", "沪深Ａ", "上证Ａ", "上证Ｂ", "深证Ａ", "深证Ｂ", "中小板", "创业板"};
        this.screenIds = new int[]{4701, 4702, 4703, 4704, 4705, 4706, 4707, 4708, 4709};
        this.fieldIds = new int[]{0, 0, 0, 11, 12, 21, 22, 1, 25};
        // Type 3 (index 0) sends AppGlobals.laterStocks and type 2 (index 1) sends
        // AppGlobals.freeStocks; type 1 asks the server for a ranked page of the market given by
        // fieldIds.
        this.typeFlags = new int[]{3, 2, 1, 1, 1, 1, 1, 1, 1};
    }

    /**
     * Sends one request made of two sub-packets; clearQueue is passed on to the base class
     * sendRequest. The 2955 part asks for table rows and the 2963 part carries no body; its reply
     * holds the server time read in onPacketReceived.
     */
    private void sendRequest(boolean clearQueue) {
        // Keeps the table's sort arrow in step with the order sent to the server.
        this.tableLayout.setSortDirection(this.sortOrder);
        RequestPacket2[] requestPacket2 = new RequestPacket2[2];
        if (this.typeFlags[this.currentIndex] == 2) {
            requestPacket2[0] = new RequestPacket2(2955);
            requestPacket2[0].writeShort(107);
            requestPacket2[0].writeShort(this.fieldMask);
            requestPacket2[0].writeStringList(AppGlobals.freeStocks);
        } else if (this.typeFlags[this.currentIndex] == 3) {
            requestPacket2[0] = new RequestPacket2(2955);
            requestPacket2[0].writeShort(106);
            requestPacket2[0].writeShort(this.fieldMask);
            requestPacket2[0].writeStringList(AppGlobals.laterStocks);
        } else {
            requestPacket2[0] = new RequestPacket2(2955);
            requestPacket2[0].writeShort(this.fieldIds[this.currentIndex]);
            requestPacket2[0].writeShort(this.fieldMask);
            requestPacket2[0].writeByte(this.sortType);
            requestPacket2[0].writeByte(this.sortOrder);
            requestPacket2[0].writeShort(this.startIndex);
            requestPacket2[0].writeShort(this.scrollOffset);
        }
        requestPacket2[1] = new RequestPacket2(2963);
        sendRequest(new RequestPacket(requestPacket2, this.screenId), clearQueue);
    }

    @Override
    public final void initLayout() {
        this.screenId = getIntent().getExtras().getInt("screenId");
        // A saved id from a recreated activity takes priority over the one in the intent extras.
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }
        this.menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
        switch (this.screenId) {
            case 4700:
                return;
            default:
                // Finds the group position; if the id is not in screenIds, currentIndex keeps its
                // previous value of 0.
                for (int i = 0; i < this.screenIds.length; i++) {
                    if (this.screenIds[i] == this.screenId) {
                        this.currentIndex = i;
                        break;
                    }
                }
                int screenId = this.screenId;
                this.startIndex = 0;
                this.lastStartIndex = 0;
                this.screenId = screenId;
                setContentView(R.layout.table_layout);
                setFatherLayout(findViewById(R.id.table_layout));
                ((CustomTitle) findViewById(R.id.table_upbar)).setTitle("DDE决策");
                this.tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
                this.tableLayout.setColumnName(this.columnTitles);
                this.tableLayout.setEnableColumnChecked(this.visibleColumns);
                // The table's size and position come from AppGlobals.btnSearch, which onPreLoad
                // computes.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
                this.tableLayout.setLayoutParams(lp);
                this.tableLayout.setColumnCount(4);
                // The two list-based groups load everything in one page and start with sort key 0,
                // since their rows come from a stock list, not a ranked market page.
                if (screenId == this.screenIds[0] || screenId == this.screenIds[1]) {
                    this.tableLayout.setLoadOnePage(true);
                    this.sortType = 0;
                } else {
                    this.tableLayout.setLoadOnePage(false);
                    this.sortType = 10;
                }
                if (this.screenId == 4701 || this.screenId == 4702) {
                    this.tableLayout.setSelectedColumn(0);
                } else {
                    this.tableLayout.setSelectedColumn(1);
                }
                this.scrollOffset = AppGlobals.listPageSize;
                this.bottomButton = (BottomButton) findViewById(R.id.table_button);
                this.taskBar = (TaskBar) findViewById(R.id.table_btnbar);
                LinearLayout tabLayout = (LinearLayout) findViewById(R.id.table_row_2);
                // The full group names are used only for this user name; everyone else gets the
                // shorter tab labels.
                if (AppGlobals.userName == "A1680") {
                    this.indexTabBar = new IndexTabBar(this, this.sortNames);
                } else {
                    this.indexTabBar = new IndexTabBar(this, this.shortNames);
                }
                this.indexTabBar.attachTo(tabLayout);
                this.indexTabBar.setBounds(AppGlobals.btnFirst);
                this.indexTabBar.build();
                // The tab to highlight is the offset from the first id, e.g. 4703 gives 2, which
                // selects 沪深Ａ股 as the column title.
                int focus = screenId - this.screenIds[0];
                String title = this.sortNames[focus];
                this.indexTabBar.setSelectedIndex(focus);
                this.tableLayout.setColumnTitle(title);
                // screenMode is 0 in portrait (see onConfigurationChanged), so the bottom bars are
                // hidden in any other orientation.
                if (this.screenMode != 0) {
                    this.bottomButton.setVisibility(View.INVISIBLE);
                    this.taskBar.setVisibility(View.INVISIBLE);
                }
                // First request; rows are drawn only when onPacketReceived gets the reply.
                sendRequest(true);
                return;
        }
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void onPreLoad() {
        // bitmapCountE is computed once, from the button height scaled by maxZoom plus 4, and kept
        // for later calls.
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = ((int) (AppGlobals.nullButton.height * AppGlobals.maxZoom)) + 4;
        }
        // In portrait the table also gives up the heights bitmapCountA and bitmapCountE for the
        // bars shown there; otherwise it only leaves room for the tab bar and the top offset
        // bitmapCountB.
        if (this.screenMode == 0) {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - ((AppGlobals.densityLevel * 30) / 100) - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
        } else {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, (AppGlobals.marginTop - ((AppGlobals.densityLevel * 30) / 100)) - AppGlobals.bitmapCountB);
        }
        AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.btnSearch.y + AppGlobals.btnSearch.height, AppGlobals.marginLeft, (AppGlobals.densityLevel * 30) / 100);
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void showPopup() {
        // The popup uses the menu built in initLayout, so this must not run before initLayout.
        setupPopup(AppGlobals.marginLeft, 158, this.menuAdapter);
        super.showPopup();
    }

    @Override
    public final void onDataChanged(int i) {
        Functions.debugPrint("seqtable id = " + i);
        int value;
        // Columns 1 to 7 map to keys 10 to 16, column 8 to 4, column 9 to 1, and any other column
        // (the name or code) to 0.
        switch (i) {
            case 1:
                value = 10;
                break;
            case 2:
                value = 11;
                break;
            case 3:
                value = 12;
                break;
            case 4:
                value = 13;
                break;
            case 5:
                value = 14;
                break;
            case 6:
                value = 15;
                break;
            case 7:
                value = 16;
                break;
            case 8:
                value = 4;
                break;
            case 9:
                value = 1;
                break;
            default:
                value = 0;
                break;
        }
        // Clicking the same column again flips 0 to 1; any other click, or a third click, sets 0.
        // E.g. column 2 twice gives key 11 with order 0, then 1.
        if (value == this.sortType && this.sortOrder == (byte) 0) {
            this.sortOrder = (byte) 1;
        } else {
            this.sortOrder = (byte) 0;
        }
        this.sortType = value;
        int groups;
        // For the two list-based groups the server gets the list in the order given, so the names
        // are bubble-sorted on the device by column i and the sorted list is stored back in the
        // shared global that sendRequest sends.
        if ((this.screenId == 4701 || this.screenId == 4702) && this.values != null) {
            int j;
            if (this.screenId == 4701) {
                for (groups = 0; groups < this.values.length - 1; groups++) {
                    for (j = 0; j < (this.values.length - groups) - 1; j++) {
                        int flag;
                        // For the recent group, order 1 moves larger values first and order 0
                        // moves smaller values first.
                        if (this.sortOrder == (byte) 1 && this.values[j][i] < this.values[j + 1][i]) {
                            flag = 1;
                        } else if (this.sortOrder == (byte) 0 && this.values[j][i] > this.values[j + 1][i]) {
                            flag = 1;
                        } else {
                            flag = 0;
                        }
                        if (flag != 0) {
                            long temp = this.values[j][i];
                            this.values[j][i] = this.values[j + 1][i];
                            this.values[j + 1][i] = temp;
                            String value2 = this.stockNames[j];
                            this.stockNames[j] = this.stockNames[j + 1];
                            this.stockNames[j + 1] = value2;
                        }
                    }
                }
                // Replaces the shared recent list with the new order, which the next request for
                // this group sends.
                AppGlobals.laterStocks = new Vector();
                for (int j2 = 0; j2 < this.stockNames.length; j2++) {
                    AppGlobals.laterStocks.add(this.stockNames[j2]);
                }
            } else {
                for (groups = 0; groups < this.values.length - 1; groups++) {
                    for (j = 0; j < (this.values.length - groups) - 1; j++) {
                        boolean flag2;
                        // For the watchlist group the comparison runs the other way: order 0 puts
                        // larger values first.
                        if (this.sortOrder == (byte) 0 && this.values[j][i] < this.values[j + 1][i]) {
                            flag2 = true;
                        } else if (this.sortOrder == (byte) 1 && this.values[j][i] > this.values[j + 1][i]) {
                            flag2 = true;
                        } else {
                            flag2 = false;
                        }
                        if (flag2) {
                            long temp1 = this.values[j][i];
                            this.values[j][i] = this.values[j + 1][i];
                            this.values[j + 1][i] = temp1;
                            String value3 = this.stockNames[j];
                            this.stockNames[j] = this.stockNames[j + 1];
                            this.stockNames[j + 1] = value3;
                        }
                    }
                }
                AppGlobals.freeStocks = new Vector();
                for (int j3 = 0; j3 < this.stockNames.length; j3++) {
                    AppGlobals.freeStocks.add(this.stockNames[j3]);
                }
            }
        }
        // Both page markers go back to 0 so the reply is treated as a fresh first page and fully
        // replaces the cleared rows.
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.tableLayout.resetOffsetY();
        this.tableLayout.clear();
        sendRequest(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initLayout rebuild the same group after the activity is recreated.
        outState.putInt("screenId", this.screenId);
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
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                return;
            case 2:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreenWithExtras(FutruesScreen.class, bundle);
                return;
            case 3:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreenWithExtras(FundListScreen.class, bundle);
                return;
            case 4:
                // This case opens its screen only when the feature check passes; otherwise the
                // check itself handles the redirect.
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    finishAll();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    startScreenWithExtras(WorldMarketScreen.class, bundle);
                    return;
                }
                return;
            case 5:
                finishAll();
                startScreen(HKMarketScreen.class);
                return;
            case 6:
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
    public final void onFocusChanged(int arg) {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", this.screenIds[arg]);
        startScreenWithExtras(Level2RankingScreen.class, bundle);
        finish();
    }

    @Override
    public final void onOptionItem(int item) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        try {
            byte[] buffer = response.getData(2955);
            if (buffer != null) {
                PacketReader reader = new PacketReader(buffer);
                // Skips two leading shorts; the next two give the total row count on the server
                // and the number of rows in this reply.
                reader.readShort();
                reader.readShort();
                this.rowCount = reader.readShort();
                int queryCount = reader.readShort();
                String[][] values = (String[][]) Array.newInstance(String.class, new int[]{queryCount, this.columnTitles.length});
                this.stockNames = new String[queryCount];
                int[][] indices = (int[][]) Array.newInstance(Integer.TYPE, new int[]{queryCount, this.columnTitles.length});
                this.values = (long[][]) Array.newInstance(Long.TYPE, new int[]{queryCount, this.columnTitles.length});
                // Rows are read with i from limit down to 0, so Math.abs(i - limit) runs 0 upward
                // and rows keep the order they arrive in; e.g. 3 rows give positions 0, 1, 2.
                int limit = queryCount - 1;
                TableLayout.noOp();
                this.tableLayout.setTotalRows(this.rowCount);
                for (int i = limit; i >= 0; i--) {
                    this.stockNames[Math.abs(i - limit) + 0] = reader.readString();
                    values[Math.abs(i - limit) + 0][0] = reader.readString();
                    // Three parallel arrays per row: the display strings, a color per cell, and
                    // the numeric value used for local sorting.
                    indices[Math.abs(i - limit) + 0][0] = -25600;
                    this.values[Math.abs(i - limit) + 0][0] = 0;
                    // This byte is the number of decimals of the price fields, used for formatting
                    // and for the 10^n scale, e.g. 2 gives 100.
                    int columnCount = reader.readByte();
                    reader.readByte();
                    int prevClose = reader.readInt();
                    reader.readInt();
                    int lastPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    // Only screen 4710 has an extra short in each row, which must be skipped to
                    // keep the reader aligned.
                    if (this.screenId == 4710) {
                        reader.readShort();
                    }
                    // A value of 1 switches the name cell to a different color further down.
                    int cacheIndex = reader.readByte();
                    // Columns 1 and 2 come as ints and 3 to 5 as unsigned shorts, all shown with
                    // three decimals; columns 6 and 7 are single bytes shown with none.
                    int buyVolume = reader.readInt();
                    values[Math.abs(i - limit) + 0][1] = TextUtil.formatPrice(buyVolume, 3);
                    this.values[Math.abs(i - limit) + 0][1] = (long) buyVolume;
                    buyVolume = reader.readInt();
                    values[Math.abs(i - limit) + 0][2] = TextUtil.formatPrice(buyVolume, 3);
                    this.values[Math.abs(i - limit) + 0][2] = (long) buyVolume;
                    buyVolume = reader.readUnsignedShort();
                    values[Math.abs(i - limit) + 0][3] = TextUtil.formatPrice(buyVolume, 3);
                    this.values[Math.abs(i - limit) + 0][3] = (long) buyVolume;
                    buyVolume = reader.readUnsignedShort();
                    values[Math.abs(i - limit) + 0][4] = TextUtil.formatPrice(buyVolume, 3);
                    this.values[Math.abs(i - limit) + 0][4] = (long) buyVolume;
                    buyVolume = reader.readUnsignedShort();
                    values[Math.abs(i - limit) + 0][5] = TextUtil.formatPrice(buyVolume, 3);
                    this.values[Math.abs(i - limit) + 0][5] = (long) buyVolume;
                    buyVolume = reader.readByte();
                    values[Math.abs(i - limit) + 0][6] = TextUtil.formatPrice(buyVolume, 0);
                    this.values[Math.abs(i - limit) + 0][6] = (long) buyVolume;
                    buyVolume = reader.readByte();
                    values[Math.abs(i - limit) + 0][7] = TextUtil.formatPrice(buyVolume, 0);
                    this.values[Math.abs(i - limit) + 0][7] = (long) buyVolume;
                    // The seven money-flow columns all share one fixed color, while price and
                    // change rate are colored by comparing the last price with the previous close.
                    for (int j = 1; j < 8; j++) {
                        indices[Math.abs(i - limit) + 0][j] = -4144960;
                    }
                    values[Math.abs(i - limit) + 0][8] = TextUtil.formatPrice(lastPrice, columnCount);
                    indices[Math.abs(i - limit) + 0][8] = TextUtil.getColor(lastPrice, prevClose);
                    // Sort value for price scaled by 10^decimals, and for change rate derived from
                    // last price and previous close, so local sorting uses numbers, not formatted
                    // text.
                    this.values[Math.abs(i - limit) + 0][8] = TextUtil.toSortValue(lastPrice, (int) Math.pow(10.0, (double) columnCount));
                    values[Math.abs(i - limit) + 0][9] = TextUtil.formatChangeRate(lastPrice, prevClose);
                    indices[Math.abs(i - limit) + 0][9] = indices[Math.abs(i - limit) + 0][8];
                    this.values[Math.abs(i - limit) + 0][9] = TextUtil.toSortValue(lastPrice, prevClose);
                    if (cacheIndex == 1) {
                        indices[Math.abs(i - limit) + 0][0] = -1;
                    }
                    values[Math.abs(i - limit) + 0][10] = this.stockNames[Math.abs(i - limit) + 0];
                    indices[Math.abs(i - limit) + 0][10] = -256;
                    this.values[Math.abs(i - limit) + 0][10] = 0;
                }
                this.tableLayout.setStartIndex(this.startIndex);
                // Mode 1 (replace) is used when the page moved or the table is empty; otherwise
                // the reply is treated as a refresh of rows already shown.
                boolean z = this.startIndex != this.lastStartIndex || this.tableLayout.getRowCount() <= 0;
                this.tableLayout.updateRows(z ? 1 : 0, values, indices);
                this.tableLayout.resetLoading();
                // After a page move the scroll position is shifted to keep the view steady; moving
                // forward shifts only once the table holds at least 50 rows.
                if (this.startIndex != this.lastStartIndex) {
                    if (this.startIndex > this.lastStartIndex) {
                        if (this.tableLayout.getRowCount() >= 50) {
                            this.tableLayout.adjustOffsetForNextPage();
                        }
                    } else {
                        this.tableLayout.adjustOffsetForPrevPage();
                    }
                }
                // From here on this page counts as loaded, so later replies for it are refreshes.
                this.lastStartIndex = this.startIndex;
                // After a page load, a repeating request for the rows now on screen is registered
                // and kept in pendingRequest so scrolling or the time check can cancel it.
                if (z) {
                    this.tableLayout.setSortDirection(this.sortOrder);
                    RequestPacket2[] requestPacket2 = new RequestPacket2[2];
                    if (this.typeFlags[this.currentIndex] == 2) {
                        requestPacket2[0] = new RequestPacket2(2955);
                        requestPacket2[0].writeShort(107);
                        requestPacket2[0].writeShort(this.fieldMask);
                        requestPacket2[0].writeStringList(AppGlobals.freeStocks);
                    } else if (this.typeFlags[this.currentIndex] == 3) {
                        requestPacket2[0] = new RequestPacket2(2955);
                        requestPacket2[0].writeShort(106);
                        requestPacket2[0].writeShort(this.fieldMask);
                        requestPacket2[0].writeStringList(AppGlobals.laterStocks);
                    } else {
                        requestPacket2[0] = new RequestPacket2(2955);
                        requestPacket2[0].writeShort(this.fieldIds[this.currentIndex]);
                        requestPacket2[0].writeShort(this.fieldMask);
                        requestPacket2[0].writeByte(this.sortType);
                        requestPacket2[0].writeByte(this.sortOrder);
                        // Unlike sendRequest, the window is the table's current first row and row
                        // count, so the refresh covers the whole visible range.
                        requestPacket2[0].writeShort(this.tableLayout.getFirstRow());
                        requestPacket2[0].writeShort(this.tableLayout.getRowCount());
                    }
                    requestPacket2[1] = new RequestPacket2(2963);
                    RequestPacket request = new RequestPacket(requestPacket2, this.screenId);
                    registerRequest(request);
                    this.pendingRequest = request;
                }
                super.setTitle("资金流向");
            }
            // The time reply sets the shared hour, minute and third value that other screens can
            // read.
            byte[] bArr = response.getData(2963);
            if (bArr != null) {
                PacketReader packetReader = new PacketReader(bArr);
                // Skips a short and two bytes before the hour and minute.
                packetReader.readShort();
                packetReader.readByte();
                packetReader.readByte();
                AppGlobals.screenIndexE = packetReader.readByte();
                AppGlobals.screenIndexF = packetReader.readByte();
                AppGlobals.screenIndexG = packetReader.readByte();
                // Server time before 9:00 or from 15:30 on stops the periodic refresh.
                if (AppGlobals.screenIndexE < 9 || AppGlobals.screenIndexE > 15 || (AppGlobals.screenIndexE == 15 && AppGlobals.screenIndexF >= 30)) {
                    unregisterRequest(this.pendingRequest);
                }
            }
        } catch (Exception ex) {
            this.startIndex = this.lastStartIndex;
            this.tableLayout.resetLoading();
            ex.printStackTrace();
        }
    }

    @Override
    public final void onModeChanged(int scrollState) {
        if (scrollState == 2) {
            // Already at the top means nothing earlier to load.
            if (this.startIndex != 0) {
                unregisterRequest(this.pendingRequest);
                this.scrollOffset = 10;
                // Steps back 10 rows, not below 0; e.g. first row 25 gives start 15, first row 6
                // gives start 0.
                this.startIndex = this.tableLayout.getFirstRow() - this.scrollOffset > 0 ? this.tableLayout.getFirstRow() - this.scrollOffset : 0;
                sendRequest(false);
            }
        } else if (scrollState == 3 && this.tableLayout.getRows() != null && this.tableLayout.hasMoreRows()) {
            unregisterRequest(this.pendingRequest);
            this.startIndex = this.tableLayout.getLastRow() + 1;
            this.scrollOffset = 10;
            sendRequest(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        // 82 and 84 are Android's menu and search key codes: menu opens the popup and search opens
        // stock search; both still reach the base class.
        switch (this.keyCode) {
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.debugPrint("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        return true;
    }

    @Override
    public final void onSwipeLeft() {
        Vector keys = this.tableLayout.getRowKey();
        if (keys != null) {
            int id = this.tableLayout.getSelectedRow();
            int size = keys.size();
            // A selection outside the key list, such as -1 for none, does nothing.
            if (id >= 0 && id < size) {
                AppGlobals.cacheKey = (String) keys.elementAt(id);
                AppGlobals.cacheValue = ((String[]) this.tableLayout.getRows().elementAt(id))[0];
                AppGlobals.cacheHits = id;
                AppGlobals.cacheKeys = new String[size];
                for (int i = 0; i < keys.size(); i++) {
                    AppGlobals.cacheKeys[i] = (String) keys.elementAt(i);
                }
                startScreen(MinuteScreen.class);
                // The host is set after the start call; the next screen learns this screen through
                // it.
                MinuteScreen.setHost(this);
            }
        }
    }

    @Override
    public final void onPostLoad() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so screenMode is 0 in portrait and 1
        // in landscape, which is what onPreLoad tests.
        this.screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + this.screenMode);
        updateScreenMetrics();
        onPreLoad();
        dismissPopup();
        // Bottom bars show only in portrait, matching the room onPreLoad leaves for them.
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(View.VISIBLE);
            this.taskBar.setVisibility(View.VISIBLE);
        } else {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
        this.indexTabBar.setBounds(AppGlobals.btnFirst);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
        lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        this.tableLayout.setLayoutParams(lp);
        this.tableLayout.setLayout(AppGlobals.btnSearch);
        this.tableLayout.resetOffsetY();
        this.tableLayout.computeContentSize();
        this.tableLayout.updatePagingState();
    }
}
