/*
 * Shows the day's fund-transfer records in a paged trade table, using query 12098 with a start row
 * (1206) and page size (1277). The code-2 reply fills cellValues and cellColors and appends them
 * to the table at pageOffset. Scroll modes 2 and 3 re-request 10-row pages above or below the
 * visible rows. A network failure while a request is pending sets a flag, and the next initData
 * shows it as a toast. Swiping left, or the first menu item, opens TradeText with the selected row
 * formatted as "title: value" lines.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

/**
 * 当日调拨流水界面
 */
public class CapitalTransferTable extends WindowsManager {
    private TableLayoutTrade table;  // 引用TableLayout
    public String[][] cellValues = null; // 表格数据
    public int[][] cellColors = null;  // 数据显示的颜色
    protected TradePacket queryResult;
    /**
     * Starts at AppGlobals.tradePageSize and becomes 10 once the user pages by scrolling.
     */
    private int pageSize = AppGlobals.tradePageSize;// 每页显示的记录数
    private int pageOffset = 0; // 当前页的起始行
    /**
     * Compared with pageOffset on each reply to tell whether the user paged forward or back.
     */
    private int lastPageOffset = 0;//上一页的起始行位置
    private byte orderFlag = 1; // 排序方式
    String[] columnTitles = TradeLogin.f12099First; // 标题
    String[] columnKeys = TradeLogin.f12099Second;  // 字段标签
    private CustomTitle titleBar; // 顶部栏

    protected boolean canRequest = true; 
    protected int totalRows = 0; // 本次返回的记录数
    protected int selectedIndex = 0; // 当前选中的条目

    protected int totalCount = 0; // 记录总量

    /**
     * Set by onNetworkUnavailable and consumed by initData, which shows the timeout toast once.
     */
    private boolean timeoutPending = false;  // 记录是否有提示超时
    private boolean requestPending = false; // 记录是否有请求正在等待响应
    
    /**
     * pushToQueue is passed through unchanged. It is true for the first load and false for scroll
     * paging.
     */
    private void requestPage(boolean pushToQueue) {
        TradePacket query = TradeDict.buildQuery("12098")
        .put("1028", "")
        .put("1206", pageOffset)
        .put("1277", pageSize);
        TradePacket2[] requestPackets = { new TradePacket2(query.toBytes()) };
        sendRequestWithOptionalDialog(pushToQueue, new RequestPacket(requestPackets, 21000, screenId),2);
        // Marked after sending, so a later network failure is reported as a timeout.
        requestPending = true;
    }

    @Override
    public final void initLayout() {
        // The screenId is sent with every request this screen makes.
        screenId = 3056;
        setContentView(R.layout.trade_entrustable_taday);

        // 自定义标题
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("当日调拨流水");
        
        // Headers come from the same title array that sizes every row, so column j of the data
        // matches header j.
        table = (TableLayoutTrade) this.findViewById(R.id.entrustable_tableLayout);
        table.setHeaders(columnTitles);
        table.clearEnabledFlags();
        table.setTitle(columnTitles[0]);
        table.disableSorting();
        requestPage(true);
    }

    @Override
    public final void onTapEvent(MotionEvent event) {}

    @Override
    public final void onOptionItem(int itemId) {

        // The first menu item shows the same detail view as a left swipe.
        switch (itemId) {
            case R.id.bargaintableh_menuitem1:
            	onSwipeLeft();
                break;
        }
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {}

    @Override
    public final boolean isLoginRequired() {
        // Returning false marks this screen as not requiring login.
        return false;
    }

    // 接收到数据后进行解析
    @Override
    public final void onPacketReceived(NetworkResponse response) {
       
        table.noOpStatic();
        TradePacket2[] packets = response.getTradePackets(); // 获取服务器回包   
        
        // A reply with code -1369 is ignored entirely.
        if (response.getCode() != -1369) {
            // 服务器无响应
            if (packets == null) {
                // A null packet array is reported as a connection failure. requestPending stays
                // set in that case.
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show(); 
            } else {

                // Code 2 matches the code requestPage passes, so only page replies are parsed.
                if (response.getCode() == 2) {
            	
                if (packets == null) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // A failed query shows the server message and leaves the table unchanged.
                TradePacket tradePacket = TradePacket.parse(packets[0].getData());
                if (!tradePacket.isSuccess()) {

                    showAlertDialog(tradePacket.getMessage());
                    return;
                }

                    totalRows = tradePacket.getRowCount();
                    // An empty page shows "-无记录-" and returns before requestPending is cleared.
                    if (totalRows == 0) {
                        table.setEmptyText("-无记录-");
                        table.postInvalidate();
                        return;
                    } else {
                        cellValues = new String[totalRows][columnTitles.length];
                        cellColors = new int[totalRows][columnTitles.length];
                    }

                    if (totalRows > 0) {
                        // Field 1289 is the total record count, which the table uses as its row
                        // total, not the rows in this page.
                        totalCount = tradePacket.getInt("1289");
                        cellValues = new String[totalRows][columnTitles.length];
                        // A cell whose key lookup throws is shown as "-". Other values are
                        // trimmed.
                        for (int i = 0; i < totalRows; i++) {
                            for (int j = 0; j < columnTitles.length; j++) {
                                try {
                                    cellValues[i][j] = tradePacket.getString(i, columnKeys[j])
                                            .trim();
                                } catch (Exception e) {
                                    cellValues[i][j] = "-";
                                }
                            }
                        }
                        queryResult = tradePacket;

                        // Each cell's color depends only on its column index, from
                        // TradeDict.columnColor.
                        for (int j = 0; j < totalRows; j++) {
                            cellColors[j][0] = TradeDict
                                    .columnColor(0);
                            for (int i = 1; i < columnTitles.length; i++) {
                                cellColors[j][i] = TradeDict
                                        .columnColor(i);
                            }
                        }

                        // The new rows are placed starting at pageOffset in the table's numbering.
                        table.setTotalRows(totalCount);
                        table.setPendingFirstRow(pageOffset);
                        table.setColumnKeys(columnKeys);
                        table.addRows(cellValues, cellColors);
                        table.clearLoading();
                        // Example: lastPageOffset 0 and pageOffset 50 means a forward page. That
                        // calls loadMoreIfNeeded only when the table holds at least 50 rows. A
                        // smaller offset scrolls back instead.
                        if (pageOffset != lastPageOffset) {
                    	    if (pageOffset > lastPageOffset) {
                    		    if (table.getRowCount() >= 50) {
                    			    table.loadMoreIfNeeded();
                    		    }
                	        } else {
                        	    table.scrollToPrevious();
                    	    }
                	    }
                        // Remembered so the next reply can compare directions.
                        lastPageOffset = pageOffset;
                    }
                }
                // Cleared only after a non-null packet array, including replies that are not code
                // 2.
                requestPending = false;
            }
        }     
    }

    @Override
    public final void initData() {
        // The timeout toast is deferred to here, so it appears when the screen next initialises
        // its data.
        if (timeoutPending) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            timeoutPending = false;   
        }
        
        if(table != null){
            table.postInvalidate();
        }
        
    }

    @Override
    public final void releaseResources() {}

    
    @Override
    public final void onNetworkUnavailable() {
           // Only a pending request turns into a timeout notice, so repeated failures show one
           // toast.
           if (requestPending) {
               timeoutPending = true;
               requestPending = false;
           }
    }
    
    @Override
    public final void onModeChanged(int mode) {
        // Mode 2 loads the page above. It is skipped when pageOffset is already 0.
        if (mode == 2) {
            if (pageOffset != 0) {
                unregisterRequest(pendingRequest);
                pageSize = 10;
                // Example: first visible row 25 gives 25 - 10 = 15. First visible row 8 gives a
                // negative value, so the offset clamps to 0.
                pageOffset = table.getFirstVisibleIndex() - pageSize > 0
                    ? table.getFirstVisibleIndex() - pageSize : 0;
                   requestPage(false);
               }
        } else if (mode == 3) {
            // Mode 3 loads the next rows, but only when the table has rows and reports more to
            // fetch.
            if (table.getRows() != null && table.hasMoreRows()) {
                unregisterRequest(pendingRequest);
               
                // Example: last visible row 49 gives offset 50, requesting rows 50 to 59.
                pageOffset = table.getLastVisibleIndex()+1;
                pageSize = 10;
                requestPage(false);
            } 
        }
        // Set for every mode change, even when no request was sent.
        requestPending = true;
    } 
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens SearchStockScreen and still passes through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
         }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * 屏蔽默认处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch handling to the views.
        return false;
    }
    
    // 显示选中行的详细数据
    @Override
    public final void onSwipeLeft() {

        // Uses the reply's row count to skip empty results, then re-reads the table's own row
        // count for the bounds check.
        if (totalRows != 0) {
            int selectedRow = table.getSelectedIndex();
            int totalRows = table.getRowCount();
            if (selectedRow < 0 || selectedRow >= totalRows) {
                return;
            }
            String[] strings = (String[]) table.getRows().get(
                    selectedRow);

            StringBuffer stringBuffer = new StringBuffer();
            // Each cell becomes "\n" + column title + ": " + value, with null shown as "-".
            // Example: a row {"a", null} gives "\nT0: a\nT1: -".
            for (int i = 0; i < strings.length; i++) {
                String cellValue = strings[i];
                if (cellValue == null) {
                    cellValue = "-";
                }
                stringBuffer.append("\n").append(columnTitles[i]).append(": ")
                        .append(cellValue);
            }
            
            // The text travels under the key "str" in the Bundle passed to TradeText.
            Bundle bundle = new Bundle();
            bundle.putString("str", stringBuffer.toString());
            startScreenWithExtras(TradeText.class, bundle);
        }
    }
    
}
