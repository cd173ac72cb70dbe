/*
 * Shows a sortable, pageable quote table for one of six Hong Kong market groups, chosen by a
 * screenId from 5100 to 5105 in the intent extras. initLayout builds the views and picks the
 * group's tab id. refreshData encodes the tab, sort column, sort direction and row window into a
 * request of type 2955, and onPacketReceived decodes the reply into text and color rows for the
 * TableLayout. When a reply is drawn with updateFresh 1, requestPage registers a follow-up request
 * for the rows now shown. startRow, lastStartRow, pageSize, reverseFlag and marketType are shared
 * by the paging, sorting and reply callbacks.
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

public class HKMarketScreen extends WindowsManager
{
    private TaskBar taskBar;
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    private DataPoller menuAdapter = null;
    private IndexTabBar marketTabs;
    /**
     * Tab labels, indexed by screenId minus 5100, so screen 5102 selects the third label.
     */
    private String marketNames[] = new String[] { "香港指数", "国企股    ", "红筹股    ", "蓝筹股    ", "ＡＨ股    ", "香港主板" };
    /**
     * Ten column headers; their count sets the width of every row array built in onPacketReceived,
     * and the last column holds the stock code.
     */
    private String columnNames[] = new String[] { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低","代码" };

    /**
     * Handed to the table in initViews as its enabled-column flags; every entry starts false.
     */
    boolean columnChecked[] = new boolean[9];
    /**
     * Sort direction sent with every request, 0 or 1; onDataChanged flips it when the same sort
     * column is picked twice.
     */
    private byte reverseFlag = 0;
    /**
     * Rows asked for by refreshData; starts at AppGlobals.listPageSize and is set to 10 once the
     * user pages in onModeChanged.
     */
    private int pageSize = 0;

    /**
     * Group id sent as the first request field; initLayout maps screens 5100 to 5105 onto 30 to
     * 35.
     */
    private int tabId = 0;
    private int sortOrder = 1;
    /**
     * Sort column index sent as a byte after sortOrder; onDataChanged sets it to 4, 1 or 0.
     */
    private int marketType = 1;

    /**
     * First row of the window requested by refreshData; lastStartRow holds the window of the last
     * drawn reply, and comparing the two tells onPacketReceived whether the page moved.
     */
    private int startRow = 0;
    private int lastStartRow = 0;
    /**
     * Total row count reported in the latest reply.
     */
    private int totalCount;
    int lastKeyCode;

    /**
     * Builds the same field layout as refreshData, but for the rows the table currently shows (its
     * first row and row count) instead of startRow and pageSize. It goes to registerRequest rather
     * than sendRequest and is kept in pendingRequest, so refreshData and onModeChanged can
     * unregister it before asking for another window.
     */
    private void requestPage()
    {
        final RequestPacket2 request = new RequestPacket2(2955);
        request.writeShort(tabId);
        request.writeShort(sortOrder);
        request.writeByte(marketType);
        request.writeByte(reverseFlag);
        request.writeShort(tableLayout.getFirstRow());
        request.writeShort(tableLayout.getRowCount());
        RequestPacket requestPacket = new RequestPacket(request, screenId);
        this.registerRequest(requestPacket);
        this.pendingRequest = requestPacket;
    }
    /**
     * Sizes the table from AppGlobals.btnSearch and places the group tabs at AppGlobals.btnFirst,
     * so both rectangles must already be set, as onPreLoad does. In any screenMode other than 0
     * the bottom button and task bar are hidden.
     */
    private void initViews()
    {
        this.setContentView(R.layout.table_layout);
        this.setFatherLayout(this.findViewById(R.id.table_layout));
        final CustomTitle customTitle = (CustomTitle)this.findViewById(R.id.table_upbar);
        customTitle.setTitle("港股市场");
        this.tableLayout = (TableLayout)this.findViewById(R.id.table_tableLayout);
        this.tableLayout.setColumnName(this.columnNames);
        this.tableLayout.setEnableColumnChecked(this.columnChecked);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,AppGlobals.btnSearch.height);
        layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        this.tableLayout.setLayoutParams(layoutParams);
        // Column 2 is the change-rate column in columnNames.
        this.tableLayout.setSelectedColumn(2);
        pageSize = AppGlobals.listPageSize;
        this.bottomButton = (BottomButton)this.findViewById(R.id.table_button);
        this.taskBar = (TaskBar)this.findViewById(R.id.table_btnbar);
        this.taskBar.setButtonMode(-1);
        this.taskBar.setSelectedIndex(5);
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.table_row_2);
        this.marketTabs = new IndexTabBar(this, this.marketNames);
        this.marketTabs.attachTo(linearLayout);
        this.marketTabs.setBounds(AppGlobals.btnFirst);
        this.marketTabs.build();
        // Screens 5100 to 5105 map to tabs 0 to 5.
        this.marketTabs.setSelectedIndex(this.screenId - 5100);
        String s = null;
        // Sets the title shown over the table; any other screenId leaves it null.
        switch (this.screenId) {
            case 5100: {
                s = "香港指数";
                break;
            }
            case 5101: {
                s = "国企股";
                break;
            }
            case 5102: {
                s = "红筹股";
                break;
            }
            case 5103: {
                s = "蓝筹股";
                break;
            }
            case 5104: {
                s = "AH股";
                break;
            }
            case 5105: {
                s = "香港主板";
                break;
            }
        }
        this.tableLayout.setColumnTitle(s);
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Sends pageSize rows from startRow, after unregistering the pendingRequest that requestPage
     * registered. The field order must match requestPage: tab, sortOrder, marketType, reverseFlag,
     * first row, row count. Group switches and sort changes pass showLoading true; paging passes
     * false.
     */
    private void refreshData(final boolean showLoading)
    {
        this.tableLayout.setSortDirection(reverseFlag);
        this.unregisterRequest(this.pendingRequest);
        final RequestPacket2 request = new RequestPacket2(2955);
        request.writeShort(tabId);
        request.writeShort(sortOrder);
        request.writeByte(marketType);
        request.writeByte(reverseFlag);
        request.writeShort(startRow);
        request.writeShort(pageSize);
        this.sendRequest(new RequestPacket(request, this.screenId), showLoading);
        request.close();
    }

    /**
     * Resetting both window markers to 0 makes the first reply count as a fresh page before the
     * new group loads with the loading indicator.
     */
    private void switchTab(final int tabId)
    {
        startRow = 0;
        lastStartRow = 0;
        this.tabId = tabId;
        this.refreshData(true);
    }

    @Override
    public final void initLayout()
    {
        // Popup adapter later used by showPopup.
        this.menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.screenId = extras.getInt("screenId");
        }
        else {
            this.screenId = 5100;
        }
        // Each known screen builds the views and then requests its group, with 5100 to 5105 giving
        // tab ids 30 to 35. Any other screenId builds nothing and sends no request.
        switch(this.screenId)
        {
            case 5100:{
                this.initViews();
                this.switchTab(30);
                break;

            }
            case 5101:{
                this.initViews();
                this.switchTab(31);
                break;

            }
            case 5102:{
                this.initViews();
                this.switchTab(32);
                break;

            }
            case 5103:{
                this.initViews();
                this.switchTab(33);
                break;

            }
            case 5104:{
                this.initViews();
                this.switchTab(34);
                break;

            }
            case 5105:{
                this.initViews();
                this.switchTab(35);
                break;

            }
        }
    }


    @Override
    public final void onNetworkUnavailable()
    {
    }
    @Override
    public final void onOptionItem(int id)
    {

    }

    @Override
    public final void buildOptionsMenu(Menu menu)
    {

    }
    @Override
    final public void showPopup()
    {
        // Configures the popup with the menu adapter before the base class shows it.
        this.setupPopup(AppGlobals.marginLeft, 158,this.menuAdapter);
        super.showPopup();
    }
    @Override
    public final void onPacketReceived(NetworkResponse networkResponse)
    {
        try {
            // Only the reply part for request type 2955 is handled; without it the method does
            // nothing.
            final byte[] packet = networkResponse.getData(2955);
            if (packet != null) {
                final int[] colorDims = new int[2];
                final int[] textDims = new int[2];
                final PacketReader packetReader = new PacketReader(packet);
                // Reply header: two shorts are skipped, then come the total row count and the
                // number of rows in this reply.
                packetReader.readShort();
                packetReader.readShort();
                totalCount = packetReader.readShort();
                final int rowCount = packetReader.readShort();
                textDims[0] = rowCount;
                textDims[1] = columnNames.length;
                colorDims[0] = rowCount;
                // Both arrays are rowCount by 10, built through reflection from the dimension
                // pairs.
                String[][] texts = (String[][]) Array.newInstance(String.class,textDims);

                colorDims[1] = columnNames.length;
                int[][] colors = (int[][]) Array.newInstance(int.class,colorDims);

                TableLayout.noOp();
                this.tableLayout.setTotalRows(totalCount);
                // The loop counts down, but Math.abs(i - (rowCount - 1)) turns it back into 0, 1,
                // 2 ..., so rows stay in reply order; with rowCount 3, i = 2, 1, 0 fills rows 0,
                // 1, 2. Fields are read in wire order, so the skipped reads must stay or every
                // later field shifts.
                for (int i = rowCount - 1; i >= 0; i = i - 1) {
                    String code = packetReader.readString();
                    texts[(0 + Math.abs(i - (rowCount - 1)))][0] = packetReader.readString();
                    colors[(0 + Math.abs(i - (rowCount - 1)))][0] = -25600;
                    int decimals = packetReader.readByte();
                    packetReader.readByte();
                    int prevClose = packetReader.readInt();
                    packetReader.readInt();
                    int latest = packetReader.readInt();
                    int high = packetReader.readInt();
                    int low = packetReader.readInt();
                    int amount = packetReader.readInt();
                    packetReader.readShort();
                    int volume = packetReader.readInt();
                    texts[(0 + Math.abs(i - (rowCount - 1)))][1] = TextUtil.formatPrice(latest, decimals);
                    // Latest price is colored by comparing it with the previous close; change rate
                    // and change reuse that color.
                    colors[(0 + Math.abs(i - (rowCount - 1)))][1] = TextUtil.getColor(latest, prevClose);
                    texts[(0 + Math.abs(i - (rowCount - 1)))][2] = TextUtil.formatChangeRate(latest, prevClose);
                    colors[(0 + Math.abs(i - (rowCount - 1)))][2] = colors[(0 + Math.abs(i - (rowCount - 1)))][1];
                    texts[(0 + Math.abs(i - (rowCount - 1)))][3] = TextUtil.formatChange(latest, prevClose, decimals);
                    colors[(0 + Math.abs(i - (rowCount - 1)))][3] = colors[(0 + Math.abs(i - (rowCount - 1)))][1];
                    texts[(0 + Math.abs(i - (rowCount - 1)))][4] = TextUtil.formatPrice(prevClose, decimals);
                    colors[(0 + Math.abs(i - (rowCount - 1)))][4] = -1;
                    // Volume is unpacked from its int form before formatting.
                    texts[(0 + Math.abs(i - (rowCount - 1)))][5] = Functions.formatAmount(TextUtil.unpackLong(volume));
                    colors[(0 + Math.abs(i - (rowCount - 1)))][5] = -256;
                    // After unpacking, the amount is scaled by 10000 before formatting; volume is
                    // not scaled.
                    texts[(0 + Math.abs(i - (rowCount - 1)))][6] = Functions.formatAmount(TextUtil.unpackLong(amount)*10000L);
                    colors[(0 + Math.abs(i - (rowCount - 1)))][6] = -16711681;
                    texts[(0 + Math.abs(i - (rowCount - 1)))][7] = TextUtil.formatPrice(high, decimals);
                    // High and low are each colored against the previous close, like the latest
                    // price.
                    colors[(0 + Math.abs(i - (rowCount - 1)))][7] = TextUtil.getColor(high, prevClose);
                    texts[(0 + Math.abs(i - (rowCount - 1)))][8] = TextUtil.formatPrice(low, decimals);
                    colors[(0 + Math.abs(i - (rowCount - 1)))][8] = TextUtil.getColor(low, prevClose);
                    texts[(0 + Math.abs(i - (rowCount - 1)))][9] = code;
                    colors[(0 + Math.abs(i - (rowCount - 1)))][9] = -256;
                }

                // When the reply holds every row (totalCount no larger than rowCount), the rows
                // are copied into new arrays of the same size; otherwise the decoded arrays go to
                // the table as they are. Both branches then run the same window logic.
                if(totalCount <= rowCount)
                {
                    int[] pageTextDims = new int[2];
                    pageTextDims[0] = rowCount;
                    pageTextDims[1] = columnNames.length;
                    String[][] pageTexts = (String[][]) Array.newInstance(String.class,pageTextDims);

                    int[] pageColorDims = new int[2];
                    pageColorDims[0] = rowCount;
                    pageColorDims[1] = columnNames.length;
                    int[][] pageColors = (int[][]) Array.newInstance(int.class,pageColorDims);

                    for(int i=0; i<rowCount; i++)
                    {
                        for(int j=0; j<columnNames.length; j++)
                        {
                            pageTexts[i][j] = texts[i][j];
                            pageColors[i][j] = colors[i][j];
                        }
                    }

                    // Tells the table which absolute row the new rows start at.
                    this.tableLayout.setStartIndex(startRow);
                    int updateFresh;
                    // updateFresh is 0 only when the window did not move and the table already has
                    // rows. A moved window or an empty table gives 1, which also triggers
                    // requestPage below.
                    if (this.startRow == this.lastStartRow && ((this.tableLayout.getRowCount()) > 0)) {
                        updateFresh = 0;
                    } else {
                        updateFresh = 1;
                    }
                    this.tableLayout.updateRows(updateFresh, pageTexts, pageColors);
                    this.tableLayout.resetLoading();
                    // After a move the scroll offset is adjusted. A forward move adjusts only once
                    // the table holds at least 50 rows; a backward move always adjusts.
                    if (this.startRow != this.lastStartRow) {
                        if (this.startRow > this.lastStartRow) {
                            if (this.tableLayout.getRowCount() >= 50) {
                                this.tableLayout.adjustOffsetForNextPage();
                            }
                        } else {
                            this.tableLayout.adjustOffsetForPrevPage();
                        }
                    }
                    // Recording the drawn window makes the next reply for the same window count as
                    // an update.
                    lastStartRow = startRow;
                    if (updateFresh == 1) {
                        // Registers the follow-up request for the rows now shown.
                        this.requestPage();
                    }
                }else{
                    // Same window logic as the branch above, using the decoded arrays directly.
                    this.tableLayout.setStartIndex(startRow);
                    int updateFresh;
                    if(startRow == lastStartRow && (this.tableLayout.getRowCount() > 0))
                    {
                        updateFresh = 0;
                    }
                    else
                    {
                        updateFresh = 1;
                    }
                    this.tableLayout.updateRows(updateFresh,texts,colors);
                    this.tableLayout.resetLoading();
                    if(startRow != lastStartRow)
                    {
                        if(startRow > lastStartRow)
                        {
                            if(this.tableLayout.getRowCount()>=50)
                            {
                                this.tableLayout.adjustOffsetForNextPage();
                            }
                        }
                        else
                        {
                            this.tableLayout.adjustOffsetForPrevPage();
                        }
                    }
                    lastStartRow = startRow;
                    if (updateFresh == 1) {
                        this.requestPage();
                    }
                }
            }
        }
        catch (Exception ex) {
            // A bad reply rolls startRow back to the last drawn window and clears the loading
            // state, so the next paging step starts from rows the table actually shows.
            this.startRow = this.lastStartRow;
            this.tableLayout.resetLoading();
            ex.printStackTrace();
        }

    }
    @Override
    public final void initData()
    {

    }
    @Override
    public final void releaseResources()
    {

    }

    /**
     * Each task bar index closes all screens and opens another list screen with its own screenId.
     * Index 4 first needs checkFeatureOrRedirect(1, this) to pass. Index 5, the entry selected for
     * this screen in initViews, and any index not listed do nothing.
     */
    @Override
    public final void onPageChanged(int index)
    {
        switch (index) {
            case 0: {
                this.finishAll();
                Bundle extras = new Bundle();
                extras.putInt("screenId", 1110);
                this.startScreenWithExtras(StockListScreen.class, extras);
                break;
            }
            case 1: {
                this.finishAll();
                Bundle extras = new Bundle();
                extras.putInt("screenId", 4052);
                this.startScreenWithExtras(FiveMinuteListScreen.class, extras);
                break;
            }
            case 2: {
                this.finishAll();
                Bundle extras = new Bundle();
                extras.putInt("screenId", 4100);
                this.startScreenWithExtras(FutruesScreen.class, extras);
                break;
            }
            case 3: {
                this.finishAll();
                Bundle extras = new Bundle();
                extras.putInt("screenId", 2601);
                extras.putBoolean("isStock", true);
                this.startScreenWithExtras(FundListScreen.class, extras);
                break;
            }
            case 4:
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    this.finishAll();
                    Bundle extras = new Bundle();
                    extras.putInt("screenId", 5002);
                    this.startScreenWithExtras(WorldMarketScreen.class, extras);
                }
                break;
            case 6: {
                this.finishAll();
                Bundle extras = new Bundle();
                extras.putInt("screenId", 20013);
                this.startScreenWithExtras(BondScreen.class, extras);
                break;
            }
        }
    }

    /**
     * Computes the shared rectangles read by initViews and onConfigurationChanged: btnSearch for
     * the table and btnFirst for the tab row just below it. The tab row is 30 * densityLevel / 100
     * high, so 45 at level 150. In screenMode 0 the table also leaves room below it for
     * bitmapCountE and a second bitmapCountB.
     */
    @Override
    public final void onPreLoad()
    {
        // bitmapCountE is computed once, from the null button height scaled by maxZoom plus 4, and
        // kept for later calls.
        if(AppGlobals.bitmapCountE == 0){
            AppGlobals.bitmapCountE = (int)(AppGlobals.nullButton.height*AppGlobals.maxZoom) + 4;
        }
        if (this.screenMode == 0) {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - 30 * AppGlobals.densityLevel/100 - AppGlobals.bitmapCountB- AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
        }
        else {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountB - 30 * AppGlobals.densityLevel/100);
        }
        AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB + AppGlobals.btnSearch.height, AppGlobals.marginLeft, 30 * AppGlobals.densityLevel/100);
    }

    @Override
    public final void onPostLoad()
    {
    }


    /**
     * Header click: n 1 sorts by column 4, n 2 by column 1, and any other n by 0. Picking the
     * current column while reverseFlag is 0 sets it to 1; every other case resets it to 0. With
     * marketType 1, n = 2 twice gives 1 and then 0, while n = 1 gives 0. The window and table are
     * cleared before reloading from row 0.
     */
    @Override
    public final void onDataChanged(final int n)
    {
        Functions.debugPrint("seqtable id = " + n);
        int sortIndex = 0;
        switch (n) {
            case 1: {
                sortIndex = 4;
                break;
            }
            case 2: {
                sortIndex = 1;
                break;
            }
        }

        reverseFlag = (byte) ((sortIndex != marketType || this.reverseFlag != 0) ? 0 : 1);
        marketType = sortIndex;
        startRow = 0;
        lastStartRow = 0;
        tableLayout.resetOffsetY();
        tableLayout.clear();
        refreshData(true);
    }

    /**
     * Switching group restarts this screen with screenId 5100 + n and finishes the current
     * instance, so initLayout runs again for the new group.
     */
    @Override
    public final void onFocusChanged(final int n)
    {
        final Bundle extras = new Bundle();
        extras.putInt("screenId", 5100+n);
        this.startScreenWithExtras(HKMarketScreen.class, extras);
        this.finish();
    }
    /**
     * Mode 2 pages back and mode 3 pages forward, both in windows of 10 rows without the loading
     * indicator.
     */
    @Override
    public final void onModeChanged(final int sortIndex)
    {
        if (sortIndex == 2) {
            // Nothing happens when startRow is already 0.
            if (this.startRow != 0) {
                this.unregisterRequest(this.pendingRequest);
                pageSize = 10;
                // Back paging starts 10 rows above the first shown row, clamped at 0: first row 25
                // gives 15, and first row 6 gives 0.
                this.startRow = ((this.tableLayout.getFirstRow() - pageSize) > 0) ? (this.tableLayout.getFirstRow() - pageSize) : 0;
                this.refreshData(false);
            }
        }
        else if (sortIndex == 3 && this.tableLayout.getRows() != null && this.tableLayout.hasMoreRows()) {
            this.unregisterRequest(this.pendingRequest);
            this.startRow = this.tableLayout.getLastRow() + 1;
            pageSize = 10;
            this.refreshData(false);
        }
    }
    /**
     * Stores the row keys, the selected row's first cell and the selected index in the AppGlobals
     * cache fields, then opens the minute screen with this screen as host. A selection outside the
     * key list does nothing.
     */
    @Override
    public final void onSwipeLeft()
    {
        final Vector<String> rowKeys = (Vector<String>)this.tableLayout.getRowKey();
        if (rowKeys != null) {
            final int pressedRow = this.tableLayout.getSelectedRow();
            final int size = rowKeys.size();
            if (pressedRow >= 0 && pressedRow < size) {
                AppGlobals.cacheKey = rowKeys.elementAt(pressedRow);
                AppGlobals.cacheValue = ((String[])this.tableLayout.getRows().elementAt(pressedRow))[0];
                AppGlobals.cacheHits = pressedRow;
                AppGlobals.cacheKeys = new String[size];
                for (int i = 0; i < rowKeys.size(); ++i) {
                    AppGlobals.cacheKeys[i] = (String)rowKeys.elementAt(i);
                }
                this.startScreen(MinuteScreen.class);
                MinuteScreen.setHost(this);
            }
        }
    }
    /**
     * Android key 82 (menu) opens the popup and 84 (search) opens stock search; the key is also
     * passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        Functions.debugPrint("keyCode=" + keyCode);
        this.lastKeyCode = keyCode;
        switch (this.lastKeyCode) {
            case 82:
                this.showPopup();
                break;
            case 84:
                this.startScreen(SearchStockScreen.class);
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        Functions.debugPrint("release=" + keyCode);
        // lastKeyCode holds the key currently held down and is cleared on release.
        lastKeyCode = 0;
        return super.onKeyUp(keyCode, msg);
    }
    /**
     * screenMode becomes orientation - 1, so portrait (1) gives 0 and landscape (2) gives 1.
     * onPreLoad must run before the table and tab bar are resized from the rectangles it rebuilds.
     * The bars show only in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        this.screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + this.screenMode);
        this.updateScreenMetrics();
        this.onPreLoad();
        this.dismissPopup();
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(View.VISIBLE);
            this.taskBar.setVisibility(View.VISIBLE);
        }
        else {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,AppGlobals.btnSearch.height);
        layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        this.tableLayout.setLayoutParams(layoutParams);
        this.tableLayout.setLayout(AppGlobals.btnSearch);
        this.tableLayout.resetOffsetY();
        this.tableLayout.computeContentSize();
        this.tableLayout.updatePagingState();
        this.marketTabs.setBounds(AppGlobals.btnFirst);
    }

    /**
     * Consumes every touch that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the screenId.
        outState.putInt("screenId", screenId);
    }


}
