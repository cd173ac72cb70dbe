/*
 * Shows a pond of stocks taken from the global menu groups, either as a scrolling table (viewMode
 * 1) or as a paged detail view with one small chart per row (any other mode). initLayout reads the
 * menu and pond indexes from the intent extras or saved state, builds the tab menu and calls
 * loadPond. loadPond resets the scroll position, picks the view through switchView and sends the
 * first request through requestPondData. onPacketReceived decodes whichever reply blocks are
 * present (2954, 2950, 2951, 2963) into table rows, or into detail rows and charts. Gestures, mode
 * changes and keys move scrollOffset and request again, and a row selection is copied into
 * AppGlobals cache fields before the minute screen opens.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.QuoteTableView;
import com.android.dazhihui.chart.TabMenuPanel;
import com.android.dazhihui.codec.DataDecoder;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class StockPondScreen extends WindowsManager {
    /**
     * Code of the key currently held down; onKeyDown sets it and onKeyUp clears it to 0.
     */
    int keyCode;
    /**
     * Market class of the latest detail row, taken from the first two letters of its code; it
     * chooses the point capacity of line charts.
     */
    int marketType;
    private FrameLayout listFrame;
    private FrameLayout menuFrame;
    private TabMenuPanel menuPanel;
    private TableLayout tableLayout;
    private QuoteTableView detailView;
    /**
     * Total row count the server reports; both the 2950 and 2951 replies overwrite it.
     */
    private int totalCount;
    /**
     * Derived after each detail reply; isLoginRequired reads pageNumber to refuse paging back from
     * page 1.
     */
    private int pageCount;
    private int pageNumber;
    /**
     * Id of the selected pond item, sent as the first short of every list request; the value 105
     * changes how detail rows take their reference date and their last column.
     */
    private int groupCode;
    /**
     * Type of the selected pond item: 1 selects the table, any other value selects the detail
     * view. It is also written into each list request.
     */
    private int viewMode;
    private String shareBody;
    private String shareTitle;
    /**
     * True when AppGlobals.menuGroups is null or empty; loadPond then reads no group data.
     */
    private boolean noPondData;
    /**
     * Indexes into AppGlobals.menuGroups and into that group's items; they are saved and restored
     * under "smId" and "mmId".
     */
    private int stockPondId, menuId;
    /**
     * Row codes of the latest reply in display order. A parse failure sets it to null, and
     * onSwipeLeft then returns early in detail mode.
     */
    private String[] stockNames = null;
    /**
     * Seven table headings; their count sizes each row of the table reply, and index 6 repeats the
     * row code.
     */
    String[] columnTitles = { "股票名称", "时间","进入价", "最新", "收益", "涨幅", "代码" };
    private String pondItemName = "";
    /**
     * Rows per page: AppGlobals.listPageSize for the table, 3 for the detail view, 10 after
     * onModeChanged. It drives the paging step and the page math.
     */
    private int pageSize;
    /**
     * scrollOffset is the first row index asked of the server. loadPond resets both fields, and
     * onPacketReceived compares them to decide whether to refresh the table rows or replace them.
     */
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;
    /**
     * Table mode sets detailView to null, so the touch, key and fling handlers that check it skip
     * the detail view. The table is placed with AppGlobals.btnSearch, which onPreLoad assigns, so
     * that rectangle must exist before this runs. Detail mode builds a new QuoteTableView on every
     * call, so all chart state starts empty after each page change.
     */
    private void switchView() {
        if (viewMode == 1) {
            listFrame.removeAllViews();
            listFrame.setVisibility(android.view.View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            detailView = null;
            tableLayout.setColumnName(columnTitles);
            tableLayout.setEnableColumnChecked((boolean[]) null);
            tableLayout.setSelectedColumn(0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
            layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
            tableLayout.setLayoutParams(layoutParams);
            pageSize = AppGlobals.listPageSize;
        } else {
            pageSize = 3;
            listFrame.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            listFrame.removeAllViews();
            detailView = new QuoteTableView(this);
            listFrame.addView(detailView);
        }
    }

    /**
     * Sends a packet 2963 followed by a list packet that carries groupCode, scrollOffset and
     * viewMode as shorts. The mode argument picks the list packet: onModeChanged passes 1
     * directly, whatever viewMode holds.
     */
    private void requestPondData(int mode, boolean refresh) {
        RequestPacket2[] packets = new RequestPacket2[2];
        packets[0] = new RequestPacket2(2963);
        if (mode == 1) {
            // The table request first drops the registered pending request and passes the caller's
            // refresh flag through unchanged.
            unregisterRequest(pendingRequest);
            packets[1] = new RequestPacket2(2950);
            packets[1].writeShort(groupCode);
            packets[1].writeShort(scrollOffset);
            packets[1].writeShort(viewMode);
            RequestPacket ss = new RequestPacket(packets, screenId);
            sendRequest(ss, refresh);
        } else {
            // The detail request adds two bytes, is always sent with refresh set, and is
            // registered and kept in pendingRequest so that later code can unregister it.
            packets[1] = new RequestPacket2(2951);
            packets[1].writeShort(groupCode);
            packets[1].writeShort(scrollOffset);
            packets[1].writeShort(viewMode);
            packets[1].writeByte(1);
            packets[1].writeByte(8);
            RequestPacket telegram = new RequestPacket(packets, screenId);
            sendRequest(telegram, true);
            registerRequest(telegram);
            pendingRequest = telegram;
        }
    }

    /**
     * Linear search of every group with itemCount above zero for an item whose id equals the code,
     * returning its title or "" when none matches. For example, if menuGroups[2].items[1].id is
     * 104, code 104 returns that item's title.
     */
    private static String getStockNameByCode(int stockCode) {
        for (int i = 0; i < AppGlobals.menuGroups.length; i++) {
            if (AppGlobals.menuGroups[i].itemCount > 0) {
                for (int j = 0; j < AppGlobals.menuGroups[i].items.length; j++) {
                    if (stockCode == AppGlobals.menuGroups[i].items[j].id) {
                        return AppGlobals.menuGroups[i].items[j].title;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Both getters return the indexes last set by initLayout or loadPond.
     */
    public final int getMenuId() {
        return menuId;
    }

    public final int getStockPondId() {
        return stockPondId;
    }

    @Override
    public final void initLayout() {
        // Saved state is read after the intent extras, so on re-creation it wins. With neither
        // present both indexes stay 0.
        screenId = 5200;
        Bundle localBundle = getIntent().getExtras();
        menuId = 0;
        if (localBundle != null) {
            stockPondId = localBundle.getInt("sid");
            menuId = localBundle.getInt("mid");
        }
        if (savedState != null) {
            stockPondId = savedState.getInt("smId");
            menuId = savedState.getInt("mmId");
        }
        setContentView(R.layout.stockpond_layout);
        listFrame = (FrameLayout) findViewById(R.id.stockpond_frame);
        menuFrame = (FrameLayout) findViewById(R.id.stockpond_menu);
        tableLayout = (TableLayout) findViewById(R.id.stockpond_tableLayout);
        findViewById(R.id.stockpond_button);
        TaskBar taskBar = (TaskBar) findViewById(R.id.stockpond_btnbar);
        taskBar.setButtonMode(14);
        taskBar.setSelectedIndex(5);
        int stockPondType = 0;
        // menuId is used as an array index with no range check, so it must be valid whenever menu
        // groups exist. With no groups the panel is built with type 0.
        if (AppGlobals.menuGroups != null && AppGlobals.menuGroups.length != 0) {
            noPondData = false;
            String stockName = AppGlobals.menuGroups[menuId].title;
            stockPondType = AppGlobals.menuGroups[menuId].type;
        } else {
            noPondData = true;
        }
        menuPanel = new TabMenuPanel(this, stockPondType);
        menuPanel.setSelectedIndex(menuId);
        menuPanel.highlightSelected();
        menuPanel.setPressedItem(stockPondId);
        menuPanel.requestRedraw();
        menuFrame.addView(menuPanel);
        // loadPond sends the first data request for the restored selection.
        loadPond(menuId, stockPondId);
    }

    @Override
    public final void onOptionItem(int menuItem) {
        // Option 1 opens the registration screen (screenId 503) when deviceId or appVersion is
        // empty and channelId and phoneModel are both set. If those two are not both set it shows
        // WarnActivity with type 33, and otherwise it opens the main menu with type 2.
        Intent intent;
        Bundle bundle;
        switch (menuItem) {
        case R.id.menu_stockpond1:
            if (AppGlobals.deviceId.length() == 0 || AppGlobals.appVersion.length() == 0) {
                if (AppGlobals.channelId.length() > 0 && AppGlobals.phoneModel.length() > 0) {
                    Bundle mBundle = new Bundle(); // 创建Bundle对象，存储要传递的数据
                    mBundle.putInt("screenId", 503);
                    startScreenWithExtras(RegisterScreen.class, mBundle);
                } else {
                    Bundle bundle16 = new Bundle();
                    bundle16.putInt("type", 33);
                    intent = new Intent();
                    intent.putExtras(bundle16);
                    intent.setClass(StockPondScreen.this, WarnActivity.class);
                    startActivity(intent);
                }
            } else {
                Bundle mBundle = new Bundle(); // 创建Bundle对象，存储要传递的数据
                mBundle.putInt("type", 2);
                startScreenWithExtras(MainMenuScreen.class, mBundle);
            }
            break;
        case R.id.menu_stockpond2:
            bundle = new Bundle();
            bundle.putInt("screenId", 503);
            startScreenWithExtras(RegisterScreen.class, bundle);
            break;
        case R.id.menu_stockpond3:
            // Sends a lone 2954 packet; its reply is handled at the top of onPacketReceived, which
            // opens WarnActivity with the parsed body and title.
            RequestPacket2 pack = new RequestPacket2(2954);
            pack.writeShort(1);
            pack.writeShort(0);
            sendRequest(new RequestPacket(pack, screenId), true);
            pack.close();
            break;
        case R.id.menu_stockpond4:
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 2);
            startScreenWithExtras(MainMenuScreen.class, bundle2);
            break;
        }
    }

    /**
     * When noPondData is true, groupCode and viewMode keep their previous values (0 on first use,
     * which selects the detail view), and the title is "". In detail mode the title is later
     * replaced by the "n/m" page label once a reply arrives.
     */
    public final void loadPond(int menuId, int stockPondId) {
        this.menuId = menuId;
        this.stockPondId = stockPondId;
        String pondName = "";
        int defaultViewMode = 0;
        if (!noPondData) {
            // The stockPondId item of group menuId supplies the request code, the view mode and
            // the item title, and the scroll position restarts at row 0.
            groupCode = AppGlobals.menuGroups[menuId].items[stockPondId].id;
            viewMode = AppGlobals.menuGroups[menuId].items[stockPondId].type;
            scrollOffset = 0;
            lastScrollOffset = 0;
            pondItemName = AppGlobals.menuGroups[menuId].items[stockPondId].title;
            pondName = AppGlobals.menuGroups[menuId].title;
            defaultViewMode = AppGlobals.menuGroups[menuId].id;
        }
        switchView();
        super.setTitle(pondName);
        requestPondData(viewMode, true);
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
        super.inflateMenu(R.menu.stockpond_menu, menu);
        // The stockpond_group menu group is made visible only while deviceId or appVersion is
        // empty; otherwise it keeps its inflated visibility.
        if (AppGlobals.deviceId.length() == 0 || AppGlobals.appVersion.length() == 0) {
            optionsMenu.setGroupVisible(R.id.stockpond_group, true);
        }
    }

    @Override
    public final void onTapEvent(MotionEvent motionEvent) {
        if (menuPanel != null) {
            int x = (int) motionEvent.getX();
            // y is shifted by the title bar height so coordinates are relative to the content
            // area. The detail view receives the touch-up before the menu panel sees the tap.
            int y = (int) motionEvent.getY() - AppGlobals.titleBarHeight;
            if (detailView != null) {
                detailView.onTouchUp(x, y);
            }
            menuPanel.onTap(x, y);
        }
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // A 2954 block is handled on its own; when it is present, any other blocks in the same
        // response are ignored. Otherwise the 2950, 2951 and 2963 blocks are each handled if
        // present. Any exception clears stockNames and prints the trace.
        try {
            byte[] bytes = response.getData(2954);
            if (bytes != null) {
                PacketReader packetReader = new PacketReader(bytes);
                packetReader.readShort();
                String clipBoardText = packetReader.readString();
                MessageParser clipboardHelper = new MessageParser(this);
                // The string is turned back into bytes with the platform default charset before
                // MessageParser splits it into body and title.
                clipboardHelper.parse(clipBoardText.getBytes());
                shareBody = clipboardHelper.getBody();
                shareTitle = clipboardHelper.getTitle();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 101);
                bundle.putString("body", shareBody);
                bundle.putString("title", shareTitle);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                // The screen is handed to WarnActivity before the activity starts.
                WarnActivity.setScreen(this);
                startActivity(intent);
            } else {
                bytes = response.getData(2950);
                if (bytes != null) {
                    // Table reply: a skipped short, the total count, a market date int and the row
                    // count, then for each row a code string, a name string, a type byte, a
                    // decimals byte, a skipped short, yzs, three skipped ints, lastPrice,
                    // lastClosePrice, the row date and currentPrice.
                    PacketReader packetReader = new PacketReader(bytes);
                    TableLayout.noOp();
                    packetReader.readShort();
                    totalCount = packetReader.readShort();
                    int marketDate = packetReader.readInt();
                    int availableDataSize = packetReader.readShort();
                    String[][] data = new String[availableDataSize][columnTitles.length];
                    stockNames = new String[availableDataSize];
                    int[][] dataColors = new int[availableDataSize][columnTitles.length];
                    int lastIndex = availableDataSize - 1;
                    if (availableDataSize + scrollOffset < totalCount) {
                        TableLayout.noOp();
                    }
                    tableLayout.setTotalRows(totalCount);
                    // i counts down, but the index Math.abs(i - lastIndex) counts up, so rows are
                    // stored in the order they are read. With 3 rows, lastIndex is 2: i=2 gives
                    // row 0, i=1 gives row 1 and i=0 gives row 2.
                    for (int i = lastIndex; i >= 0; i--) {
                        stockNames[0 + (Math.abs(i - lastIndex))] = packetReader.readString();
                        data[0 + (Math.abs(i - lastIndex))][0] = packetReader.readString();
                        dataColors[0 + (Math.abs(i - lastIndex))][0] = -25600;
                        int marketType = packetReader.readByte();
                        int xcount = packetReader.readByte();
                        packetReader.readShort();
                        int yzs = packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readInt();
                        int lastPrice = packetReader.readInt();
                        int lastClosePrice = packetReader.readInt();
                        int date = packetReader.readInt();
                        int currentPrice = packetReader.readInt();
                        // For types other than 7 and 8, lastPrice is replaced by yzs; that value
                        // is the base for the color of column 3 and the rate in column 5.
                        if (marketType != 7 && marketType != 8) {
                            lastPrice = yzs;
                        }
                        String newkclinetime1, newkclinetime2;
                        newkclinetime1 = Functions.formatMonthDay(marketDate);
                        newkclinetime2 = Functions.formatMonthDay(date);
                        // When the market date and the row date give the same day string, the time
                        // column shows formatHourMinute of the row date instead.
                        if (newkclinetime1.equals(newkclinetime2)) {
                            newkclinetime2 = Functions.formatHourMinute(date);
                        }
                        // A non-zero lastClosePrice replaces yzs, so column 4 is the rate from
                        // that price to currentPrice; a zero close keeps yzs as the base.
                        if (lastClosePrice != 0) {
                            yzs = lastClosePrice;
                        }
                        data[0 + (Math.abs(i - lastIndex))][1] = newkclinetime2;
                        dataColors[0 + (Math.abs(i - lastIndex))][1] = -1;
                        data[0 + (Math.abs(i - lastIndex))][2] = TextUtil.formatPrice(currentPrice, xcount);
                        dataColors[0 + (Math.abs(i - lastIndex))][2] = -1;
                        data[0 + (Math.abs(i - lastIndex))][3] = TextUtil.formatPrice(lastClosePrice, xcount);
                        dataColors[0 + (Math.abs(i - lastIndex))][3] = TextUtil.getColor(lastClosePrice, lastPrice);
                        data[0 + (Math.abs(i - lastIndex))][4] = TextUtil.formatChangeRate(yzs, currentPrice);
                        dataColors[0 + (Math.abs(i - lastIndex))][4] = TextUtil.getColor(yzs, currentPrice);
                        data[0 + (Math.abs(i - lastIndex))][5] = TextUtil.formatChangeRate(lastClosePrice, lastPrice);
                        // Column 5 reuses the color already computed for column 3.
                        dataColors[0 + (Math.abs(i - lastIndex))][5] = dataColors[0 + (Math.abs(i - lastIndex))][3];
                        data[0 + (Math.abs(i - lastIndex))][6] = stockNames[0 + (Math.abs(i - lastIndex))];
                        dataColors[0 + (Math.abs(i - lastIndex))][6] = -256;
                    }
                    tableLayout.setStartIndex(scrollOffset);
                    int updateMode;
                    // Mode 0 refreshes the existing rows when the offset did not move and the
                    // table already holds rows; a first load or a scroll uses mode 1.
                    if (scrollOffset == lastScrollOffset && tableLayout.getRowCount() > 0) {
                        updateMode = 0;
                    } else {
                        updateMode = 1;
                    }
                    tableLayout.updateRows(updateMode, data, dataColors);
                    tableLayout.resetLoading();
                    // After a forward scroll the offset is adjusted only once the table holds 50
                    // or more rows; after a backward scroll it is always adjusted.
                    if (scrollOffset != lastScrollOffset) {
                        if (scrollOffset > lastScrollOffset) {
                            if (tableLayout.getRowCount() >= 50) {
                                tableLayout.adjustOffsetForNextPage();
                            }
                        } else {
                            tableLayout.adjustOffsetForPrevPage();
                        }
                    }
                    if (updateMode == 1) {
                        // After a replacing update, a follow-up request is built for the table's
                        // current first row and row count, with the 2950 packet placed before
                        // 2963. It is only registered and stored in pendingRequest; it is not sent
                        // here.
                        RequestPacket2[] req = new RequestPacket2[2];
                        req[0] = new RequestPacket2(2950);
                        req[0].writeShort(groupCode);
                        req[0].writeShort(tableLayout.getFirstRow());
                        req[0].writeShort(tableLayout.getRowCount());
                        req[1] = new RequestPacket2(2963);
                        RequestPacket pack = new RequestPacket(req, screenId);
                        registerRequest(pack);
                        pendingRequest = pack;
                    }
                }
                bytes = response.getData(2951);
                if (bytes != null) {
                    PacketReader packetReader = new PacketReader(bytes);
                    // Next-page is disabled first and enabled only when rows remain past this
                    // page. For example, offset 3, count 3 and total 10 give 6 < 10, so it is
                    // enabled.
                    detailView.setNextPageEnabled(false);
                    packetReader.readShort();
                    totalCount = packetReader.readShort();
                    int count = packetReader.readShort();
                    int date = packetReader.readInt();
                    packetReader.readByte();
                    stockNames = new String[count];
                    String[][] data = new String[count][7];
                    int[][] dataColors = new int[count][7];
                    int lastIndex = count - 1;
                    if (scrollOffset + count < totalCount) {
                        detailView.setNextPageEnabled(true);
                    }
                    int[] pointCounts = new int[count];
                    int[][][] chartDatas = new int[count][][];
                    int[] chartTypes = new int[count];
                    int[] basePrices = new int[count];
                    int[][] rowValues = new int[count][];
                    String[][] rowNames = new String[count][];
                    int xcount = 0;
                    int chartCount = 0;
                    int panelCount = 0;
                    for (int i = lastIndex; i >= 0; i--) {
                        // In the detail reply the first string fills stockNames and column 1 and
                        // the second fills column 0, the reverse of the table reply.
                        String stockname = packetReader.readString();
                        stockNames[0 + (Math.abs(i - lastIndex))] = stockname;
                        data[0 + (Math.abs(i - lastIndex))][1] = stockname;
                        data[0 + (Math.abs(i - lastIndex))][0] = packetReader.readString();
                        try {
                            // Prefix mapping: SH gives 0, SZ and FE give 1, SC, DC and ZC give 3,
                            // SF gives 4, SG gives 5, and any other prefix gives 6. Only 4 and 5
                            // change the chart capacity below.
                            String fexCode = stockname.substring(0, 2);
                            if (fexCode.equals("SH")) {
                                this.marketType = 0;
                            } else if (fexCode.equals("SZ")) {
                                this.marketType = 1;
                            } else if (fexCode.equals("FE")) {
                                this.marketType = 1;
                            } else if (fexCode.equals("SC") || fexCode.equals("DC") || fexCode.equals("ZC")) {
                                this.marketType = 3;
                            } else if (fexCode.equals("SF")) {
                                this.marketType = 4;
                            } else if (fexCode.equals("SG")) {
                                this.marketType = 5;
                            } else {
                                this.marketType = 6;
                            }
                        } catch (Exception e) {
                            // codes shorter than two characters keep the previous market type
                        }
                        int stockType = packetReader.readByte();
                        xcount = packetReader.readByte();
                        packetReader.readShort();
                        int yzs = packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readInt();
                        int lastPrice = packetReader.readInt();
                        int lastClosePrice = packetReader.readInt();
                        // The last int in the same layout as the table reply is kept as
                        // groupPrice; column 6 uses it when groupCode is 105.
                        int groupPrice = packetReader.readInt();
                        if (stockType != 7 && stockType != 8) {
                            lastPrice = yzs;
                        }
                        // Each row's chart base is lastPrice after the substitution above.
                        basePrices[0 + (Math.abs(i - lastIndex))] = lastPrice;
                        int itemCount = packetReader.readShort();
                        rowNames[0 + (Math.abs(i - lastIndex))] = new String[itemCount];
                        rowValues[0 + (Math.abs(i - lastIndex))] = new int[itemCount];
                        int refValue = 0;
                        int refDate = 0;
                        int j = 0;
                        // Each sub-item has a short group id, an int date and an int value. The
                        // first item sets refDate and refValue. Afterwards, refValue changes only
                        // on items with group id 104 when groupCode is 105, and those items also
                        // move refDate. So refValue ends as the first item's value unless such an
                        // item occurs, and both stay 0 when itemCount is 0. rowValues keeps each
                        // item's date, labelled by getStockNameByCode.
                        while (j < itemCount) {
                            int groupId = packetReader.readShort();
                            int itemDate = packetReader.readInt();
                            int itemValue = packetReader.readInt();
                            if (j == 0) {
                                refDate = itemDate;
                                refValue = itemValue;
                            }
                            if (groupCode == 105 && groupId == 104) {
                                refDate = itemDate;
                            } else {
                                itemValue = refValue;
                            }
                            rowNames[0 + (Math.abs(i - lastIndex))][j] = getStockNameByCode(groupId);
                            rowValues[0 + (Math.abs(i - lastIndex))][j] = itemDate;
                            j++;
                            refValue = itemValue;
                        }
                        // Chart block: a type byte, a length short and that many bytes. A -127
                        // block is decoded against lastPrice, and the decoded bytes begin with
                        // their own type byte and length short, which replace the outer ones.
                        // Otherwise the chart type is the low seven bits of the outer type byte.
                        int dataType = packetReader.readByte();
                        int dataLength = packetReader.readShort();
                        byte[] chartBytes = packetReader.readBytes(dataLength);
                        // -127 marks an encoded chart block
                        if (dataType == -127) {
                            chartBytes = DataDecoder.decode(chartBytes, dataType, dataLength, lastPrice);
                        }
                        PacketReader chartReader = new PacketReader(chartBytes);
                        int chartType;
                        if (dataType == -127) {
                            chartType = chartReader.readByte() & 0x7f;
                            dataLength = chartReader.readShort();
                        } else {
                            chartType = dataType & 0x7f;
                        }
                        // Column 2 is the formatted close, colored against lastPrice. Columns 3
                        // and 4 show the reference date or time and the reference value.
                        data[0 + (Math.abs(i - lastIndex))][2] = TextUtil.formatPrice(lastClosePrice, xcount);
                        dataColors[0 + (Math.abs(i - lastIndex))][2] = TextUtil.getColor(lastClosePrice, lastPrice);
                        String timeStr = Functions.formatMonthDay(date);
                        String timeStr2 = Functions.formatMonthDay(refDate);
                        // When the reply date and refDate give the same day string, column 3 shows
                        // hour and minute, and columns 0, 1, 3 and 4 share one color; otherwise
                        // column 3 shows the day and they share a second color.
                        if (timeStr.equals(timeStr2)) {
                            String timeStr3 = Functions.formatHourMinute(refDate);
                            dataColors[0 + (Math.abs(i - lastIndex))][0] = -256;
                            dataColors[0 + (Math.abs(i - lastIndex))][1] = -256;
                            data[0 + (Math.abs(i - lastIndex))][3] = timeStr3;
                            dataColors[0 + (Math.abs(i - lastIndex))][3] = -256;
                            data[0 + (Math.abs(i - lastIndex))][4] = TextUtil.formatPrice(refValue, xcount);
                            dataColors[0 + (Math.abs(i - lastIndex))][4] = -256;
                        } else {
                            dataColors[0 + (Math.abs(i - lastIndex))][0] = -1;
                            dataColors[0 + (Math.abs(i - lastIndex))][1] = -1;
                            data[0 + (Math.abs(i - lastIndex))][3] = timeStr2;
                            dataColors[0 + (Math.abs(i - lastIndex))][3] = -1;
                            data[0 + (Math.abs(i - lastIndex))][4] = TextUtil.formatPrice(refValue, xcount);
                            dataColors[0 + (Math.abs(i - lastIndex))][4] = -1;
                        }
                        if (lastClosePrice != 0) {
                            yzs = lastClosePrice;
                        }
                        // Group 105 takes the column 6 rate from groupPrice to refValue. Other
                        // groups take it from yzs, which is the close when that is non-zero, to
                        // refValue.
                        if (groupCode == 105) {
                            data[0 + (Math.abs(i - lastIndex))][6] = TextUtil.formatChangeRate(groupPrice, refValue);
                            dataColors[0 + (Math.abs(i - lastIndex))][6] = TextUtil.getColor(groupPrice, refValue);
                        } else {
                            data[0 + (Math.abs(i - lastIndex))][6] = TextUtil.formatChangeRate(yzs, refValue);
                            dataColors[0 + (Math.abs(i - lastIndex))][6] = TextUtil.getColor(yzs, refValue);
                        }
                        data[0 + (Math.abs(i - lastIndex))][5] = TextUtil.formatChangeRate(lastClosePrice, lastPrice);
                        // Column 5 reuses the color of column 2.
                        dataColors[0 + (Math.abs(i - lastIndex))][5] = dataColors[0 + (Math.abs(i - lastIndex))][2];
                        int pointCount;
                        // A type 1 chart has 8 bytes per point (two ints). The capacity is 271 for
                        // market 4, 201 for market 5 and 241 otherwise, and the array is allocated
                        // at full capacity while only pointCount entries are filled. For example,
                        // a length of 1600 gives 200 points. Any other type has 20 bytes per point
                        // (five ints), capped at 8 points: a length of 200 gives 10, which is cut
                        // to 8.
                        if (chartType == 1) {
                            pointCount = dataLength / 8;
                            int capacity = this.marketType == 4 ? 271 : this.marketType == 5 ? 201 : 241;
                            if (pointCount > capacity) {
                                pointCount = capacity;
                            }
                            chartDatas[0 + (Math.abs(i - lastIndex))] = new int[capacity][2];
                            for (int k = 0; k < pointCount; k++) {
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][0] = chartReader.readInt();
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][1] = chartReader.readInt();
                            }
                            chartCount++;
                        } else {
                            pointCount = dataLength / 20;
                            if (pointCount > 8) {
                                pointCount = 8;
                            }
                            chartDatas[0 + (Math.abs(i - lastIndex))] = new int[pointCount][5];
                            for (int k = 0; k < pointCount; k++) {
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][0] = chartReader.readInt();
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][1] = chartReader.readInt();
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][2] = chartReader.readInt();
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][3] = chartReader.readInt();
                                chartDatas[0 + (Math.abs(i - lastIndex))][k][4] = chartReader.readInt();
                            }
                            panelCount++;
                        }
                        chartTypes[0 + (Math.abs(i - lastIndex))] = chartType;
                        pointCounts[0 + (Math.abs(i - lastIndex))] = pointCount;
                    }
                    // The view's chart state is cleared before the new table, counts, types, bases
                    // and rows are set, and one panel is then added per row. xcount at this point
                    // holds the decimals read for the last parsed row.
                    detailView.clearChartState();
                    detailView.setTableData(data, dataColors);
                    detailView.setPanelCount(panelCount);
                    detailView.setChartCount(chartCount);
                    detailView.setChartTypes(chartTypes);
                    detailView.setChartPointCounts(pointCounts);
                    detailView.setBasePrices(basePrices);
                    detailView.setRows(rowNames, rowValues);
                    for (int i = 0; i < chartDatas.length; i++) {
                        detailView.addPanel(i, chartDatas[i], xcount);
                    }
                    // pageCount rounds up: a total of 10 with pageSize 3 gives 4. pageNumber for
                    // offset 6 is 6/3+1 = 3, and for offset 4 it is (4+1)/3+1 = 2. The title then
                    // shows "3/4" in place of the pond name.
                    pageCount = totalCount % pageSize == 0 ? totalCount / pageSize
                            : totalCount / pageSize + 1;
                    pageNumber = scrollOffset % pageSize == 0 ? scrollOffset / pageSize + 1
                            : (scrollOffset + 1) / pageSize + 1;
                    super.setTitle(pageNumber + "/" + pageCount);
                }
                byte[] bytes2 = response.getData(2963);
                if (bytes2 != null) {
                    // A short and two bytes are skipped, and the next three bytes are stored
                    // globally. The pending request is unregistered when screenIndexE is outside 9
                    // to 15, or when it equals 15 and screenIndexF is at least 30. For example,
                    // E=15 and F=30 unregister it, while E=14 and F=59 keep it.
                    PacketReader packetReader2 = new PacketReader(bytes2);
                    packetReader2.readShort();
                    packetReader2.readByte();
                    packetReader2.readByte();
                    AppGlobals.screenIndexE = packetReader2.readByte();
                    AppGlobals.screenIndexF = packetReader2.readByte();
                    AppGlobals.screenIndexG = packetReader2.readByte();
                    if (AppGlobals.screenIndexE < 9 || AppGlobals.screenIndexE > 15
                            || (AppGlobals.screenIndexE == 15 && AppGlobals.screenIndexF >= 30)) {
                        unregisterRequest(pendingRequest);
                    }
                }
            }
        } catch (Exception e) {
            stockNames = null;
            e.printStackTrace();
        }
    }

    @Override
    public final void initData() {
        // postInvalidate queues a redraw of each view that exists, and it can be called from a
        // non-UI thread.
        if (menuPanel != null) {
            menuPanel.postInvalidate();
        }
        if (detailView != null) {
            detailView.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void onPreLoad() {
        // bitmapCountE is computed only while it is 0: the null button height times maxZoom, plus
        // 4.
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
        }
        // btnSettings and btnSearch get the same rectangle. Its top is below the heights of
        // bitmapX and bitmapY, and its height is marginTop minus bitmapCountA, both bitmap heights
        // and bitmapCountE. bitmapX and bitmapY, which onPostLoad assigns, must already be loaded
        // here.
        AppGlobals.btnSettings = new LayoutRect(0, AppGlobals.bitmapX.getHeight() + AppGlobals.bitmapY.getHeight(), AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapX.getHeight() - AppGlobals.bitmapY.getHeight() - AppGlobals.bitmapCountE);
        AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapX.getHeight() + AppGlobals.bitmapY.getHeight(), AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapX.getHeight() - AppGlobals.bitmapY.getHeight() - AppGlobals.bitmapCountE);
    }

    @Override
    public final void onPostLoad() {
        // The menu backgrounds are scaled by widthScale and minZoom. The six icons and their
        // pressed forms use maxZoom, except pressed icon 1, which uses heightScale.
        AppGlobals.bitmapX = DrawUtils.loadScaledBitmap(getResources(), R.drawable.mainmenu_bg, AppGlobals.widthScale, AppGlobals.minZoom);
        AppGlobals.bitmapY = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_bg, AppGlobals.widthScale, AppGlobals.minZoom);
        AppGlobals.bitmapZ = DrawUtils.loadScaledBitmap(getResources(), R.drawable.mainmenu_down, AppGlobals.widthScale, AppGlobals.minZoom);
        AppGlobals.bitmapA2 = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_down, AppGlobals.widthScale, AppGlobals.minZoom);
        AppGlobals.bitmapArrayH[0] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zdph, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayH[2] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cy1h, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayH[3] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cy2h, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayH[4] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.nlc, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayH[5] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.gcc, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayH[1] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.qqsc, AppGlobals.maxZoom, AppGlobals.maxZoom);

        AppGlobals.bitmapArrayI[0] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zdph_down, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayI[2] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cy1h_down, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayI[3] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cy2h_down, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayI[4] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.nlc_down, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayI[5] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.gcc_down, AppGlobals.maxZoom, AppGlobals.maxZoom);
        AppGlobals.bitmapArrayI[1] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.qqsc_down, AppGlobals.heightScale, AppGlobals.heightScale);
    }

    @Override
    public final void onModeChanged(int newMode) {
        // Mode 2 moves the table back one block of 10 unless it is already at offset 0, clamping
        // at 0. For example, first row 25 gives offset 15, and first row 8 gives 0.
        if (newMode == 2) {
            if (scrollOffset != 0) {
                unregisterRequest(pendingRequest);
                pageSize = 10;
                scrollOffset = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout.getFirstRow() - pageSize : 0;
                requestPondData(1, false);
            }
        } else if (newMode == 3) {
            // Mode 3 continues after the last shown row, but only when the table has rows and
            // reports more. Both modes force a table-type request without a refresh.
            if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
                unregisterRequest(pendingRequest);
                scrollOffset = tableLayout.getLastRow() + 1;
                pageSize = 10;
                requestPondData(1, false);
            }
        }
    }

    @Override
    public final void onFlingUp() {
        // Flings reach only the detail view; in table mode detailView is null and they are
        // ignored.
        if (detailView != null) {
            detailView.requestNextPage();
        }
    }

    @Override
    public final void onFlingDown() {
        if (detailView != null) {
            detailView.requestPrevPage();
        }
    }

    /**
     * Pages the detail view according to its mode and returns true when a new request was sent.
     * Mode 2 steps back one page, never below offset 0 and not from page 1: pageSize 3 at offset 3
     * gives 0. Mode 3 steps forward with no bound checked here. Each step rebuilds the detail view
     * before requesting.
     */
    @Override
    public final boolean isLoginRequired() {
        boolean redrawRequired = false;
        if (detailView != null) {
            if (detailView.mode == 2) {
                if (pageNumber != 1) {
                    scrollOffset -= pageSize;
                    scrollOffset = scrollOffset >= 0 ? scrollOffset : 0;
                    switchView();
                    requestPondData(viewMode, true);
                    redrawRequired = true;
                }
            } else if (detailView.mode == 3) {
                scrollOffset += pageSize;
                switchView();
                requestPondData(viewMode, true);
                redrawRequired = true;
            }
        }
        return redrawRequired;
    }

    /**
     * Copies the selection into the AppGlobals cache before opening MinuteScreen. cacheKey is the
     * selected code, cacheValue is the row's first column, cacheHits is the row index and
     * cacheKeys holds every row code. A selection outside the known rows returns without
     * navigating.
     */
    @Override
    public final void onSwipeLeft() {
        int i;
        String stockCode;
        if (tableLayout.getVisibility() == View.VISIBLE) {
            Vector stockKeys = tableLayout.getRowKey();
            if (stockKeys == null) {
                return;
            }
            int selectedRow = tableLayout.getSelectedRow();
            int rowCount = stockKeys.size();
            if (selectedRow < 0 || selectedRow >= rowCount) {
                return;
            }
            // In the table, codes come from the table's row keys and the value from column 0 of
            // the stored row.
            AppGlobals.cacheKey = (String) stockKeys.elementAt(selectedRow);
            AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(selectedRow))[0];
            AppGlobals.cacheHits = selectedRow;
            AppGlobals.cacheKeys = new String[rowCount];
            for (i = 0; i < stockKeys.size(); i++) {
                stockCode = (String) stockKeys.elementAt(i);
                AppGlobals.cacheKeys[i] = stockCode;
            }
        } else if (detailView != null) {
            if (stockNames == null) {
                return;
            }
            int selectedRow = detailView.getSelectedRow();
            if (selectedRow >= stockNames.length) {
                return;
            }
            // In the detail view, codes come from stockNames, which the latest 2951 reply filled
            // in display order.
            stockCode = stockNames[selectedRow];
            AppGlobals.cacheKey = stockCode;
            AppGlobals.cacheValue = detailView.getSelectedRowData()[0];
            AppGlobals.cacheHits = selectedRow;
            AppGlobals.cacheKeys = new String[stockNames.length];
            System.arraycopy(stockNames, 0, AppGlobals.cacheKeys, 0, AppGlobals.cacheKeys.length);
        }
        // The host is set on MinuteScreen right after the screen is started.
        startScreen(MinuteScreen.class);
        MinuteScreen.setHost(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The D-pad center key opens the minute screen for the selection, and the search key opens
        // stock search. Other keys go to the detail view when it exists. Every key is still passed
        // to the superclass.
        this.keyCode = keyCode;
        switch (this.keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            onSwipeLeft();
            break;
        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
        default:
            if (detailView != null) {
                detailView.onKeyEvent(keyCode);
            }
            break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones initLayout reads back from savedState.
        outState.putInt("smId", stockPondId);
        outState.putInt("mmId", menuId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int motionAction = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int x3 = x + 0;
        int y3 = y - AppGlobals.titleBarHeight;
        // The gesture detector sees every event first, so flings and taps reach the gesture
        // callbacks as well. Down and up events are then forwarded with y shifted by the title bar
        // height.
        gestureDetector.onTouchEvent(motionEvent);
        switch (motionAction) {
        case MotionEvent.ACTION_DOWN:
            if (detailView != null) {
                detailView.onTouchDown(x3, y3);
            }
            menuPanel.onTouchDown(x3, y3);
            break;
        case MotionEvent.ACTION_UP:
            if (detailView != null) {
                detailView.onTap(x3, y3);
            }
            menuPanel.onTouchUp(x3, y3);
            break;
        }
        // Every touch event is reported as consumed.
        return true;
    }
}
