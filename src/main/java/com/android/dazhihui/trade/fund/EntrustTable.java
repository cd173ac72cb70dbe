/*
 * Shows today's entrusts in a paged table. initLayout sets up the headers and requests the first
 * page. onPacketReceived turns each response into parallel value and color grids and feeds them to
 * TableLayoutTrade. onModeChanged requests the page before or after the visible rows. onSwipeLeft,
 * which the menu item also calls, opens TradeText with the selected row as text. The requesting
 * and timeoutPending flags link onNetworkUnavailable to initData, which shows a timeout toast
 * once.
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
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

public class EntrustTable extends WindowsManager {
    private TableLayoutTrade tableLayout;
    private CustomTitle titleBar;

    /**
     * Keeps the last successfully parsed page.
     */
    protected com.android.dazhihui.trade.risk.TradePacket tradeResult;
    /**
     * Starts at the global trade page size. onModeChanged sets it to 10 once paging begins, and
     * nothing resets it.
     */
    private int pageSize;
    /**
     * startPosition is the row offset sent with the next request. lastPosition is the offset of
     * the previously shown page, and a response compares the two to decide the scroll direction.
     */
    private int startPosition;
    private int lastPosition;
    private byte sortOrder;

    private String[] columnTitles;
    /**
     * Parallel to columnTitles: fieldIds[j] supplies column j. If fieldIds is shorter, the index
     * error is caught in onPacketReceived and that cell shows "-".
     */
    private String[] fieldIds;

    protected boolean ready;
    protected int recordCount;
    protected int pageIndex;
    protected int totalCount;

    /**
     * Both grids are recordCount rows by columnTitles.length columns, rebuilt on every non-empty
     * response.
     */
    public String[][] cellValues;
    public int[][] cellColors;

    private boolean timeoutPending;
    /**
     * requesting is true while a page is outstanding. onNetworkUnavailable turns it into
     * timeoutPending, which initData reports and clears.
     */
    private boolean requesting;


    public EntrustTable() {
        this.pageSize = AppGlobals.tradePageSize;
        this.startPosition = 0;
        this.lastPosition = 0;
        this.sortOrder = 1;
        String[] defaultTitles = new String[]{"股票名称", "委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码", "合同号"};
        // Uses the login-supplied column set when present. Otherwise it uses these ten titles and
        // matching field ids.
        this.columnTitles = TradeLogin.f11135First == null ? defaultTitles : TradeLogin.f11135First;
        this.fieldIds = TradeLogin.f11135Second == null ? new String[]{"1037", "1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036", "1042"} : TradeLogin.f11135Second;
        this.ready = true;
        this.recordCount = 0;
        this.pageIndex = 0;
        this.totalCount = 0;
        this.cellValues = null;
        this.cellColors = null;
    }

    // Requests one page of today's entrusts starting at startPosition.
    private void requestData() {
        // Query 11134 sends startPosition as field 1206 and pageSize as field 1277. Field 1036 is
        // empty and 1026 is "2".
        com.android.dazhihui.trade.risk.TradePacket built = com.android.dazhihui.trade.risk.TradeDict.buildQuery("11134")
                .put("1206", this.startPosition)
                .put("1277", this.pageSize)
                .put("1036", "")
                .put("1026", "2");
        com.android.dazhihui.trade.risk.TradePacket2[] reqdata = new com.android.dazhihui.trade.risk.TradePacket2[]{new com.android.dazhihui.trade.risk.TradePacket2(built.toBytes())};
        // Sent without a progress dialog. The trailing 2 matches one of the two response codes
        // that onPacketReceived processes.
        this.sendRequestWithOptionalDialog(false, new com.android.dazhihui.net.RequestPacket(reqdata, 21000, screenId), 2);
        this.requesting = true;
    }

    @Override
    public final void initLayout() {
        // screenId must be set before requestData below, because the request packet captures it.
        this.screenId = 3055;
        this.setContentView(R.layout.trade_entrustable_taday);
        this.titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitle("当日委托");
        this.tableLayout = (TableLayoutTrade) this.findViewById(R.id.entrustable_tableLayout);
        this.tableLayout.setHeaders(this.columnTitles);
        this.tableLayout.clearEnabledFlags();
        this.tableLayout.setTitle(this.columnTitles[0]);
        this.tableLayout.disableSorting();
        this.requestData();
    }

    @Override
    public final void onOptionItem(int id) {
        switch (id) {
            case R.id.tradetable_menuitem1:
                // The menu item reuses the same detail view as a left swipe.
                onSwipeLeft();
                return;
        }
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onTapEvent(MotionEvent e) {
    }

    @Override
    public final void onPacketReceived(com.android.dazhihui.net.NetworkResponse response) {
        this.tableLayout.noOpStatic();
        com.android.dazhihui.trade.risk.TradePacket2[] packets = response.getTradePackets();
        // A response with code -1369 is skipped entirely, without clearing requesting.
        if (response.getCode() != -1369) {
            if (packets == null) {
                Toast toast = Toast.makeText(EntrustTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Codes other than 2 and 3 skip parsing and only clear requesting below.
            if (response.getCode() == 2 || response.getCode() == 3) {
                if (packets == null) {
                    Toast toast = Toast.makeText(EntrustTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                com.android.dazhihui.trade.risk.TradePacket tradeUnpacked = com.android.dazhihui.trade.risk.TradePacket.parse(packets[0].getData());
                if (!tradeUnpacked.isSuccess()) {
                    showAlertDialog(tradeUnpacked.getMessage());
                    return;
                }
                this.recordCount = tradeUnpacked.getRowCount();
                if (this.recordCount == 0) {
                    this.tableLayout.setEmptyText("-无记录-");
                    this.tableLayout.postInvalidate();
                    return;
                }
                int[] dimensions = new int[]{this.recordCount, this.columnTitles.length};
                this.cellValues = (String[][]) java.lang.reflect.Array.newInstance(String.class, dimensions);
                dimensions = new int[]{this.recordCount, this.columnTitles.length};
                this.cellColors = (int[][]) java.lang.reflect.Array.newInstance(int.class, dimensions);

                if (this.recordCount > 0) {
                    // Field 1289 of the response gives the total row count across all pages, which
                    // the table uses for its size.
                    this.totalCount = tradeUnpacked.getInt("1289");

                    dimensions = new int[]{this.recordCount, this.columnTitles.length};
                    this.cellValues = (String[][]) java.lang.reflect.Array.newInstance(String.class, dimensions);
                    for (int i = 0; i < this.recordCount; ++i) {
                        for (int j = 0; j < this.columnTitles.length; ++j) {
                            try {
                                // A missing or failing field becomes "-" instead of aborting the
                                // whole page.
                                this.cellValues[i][j] = tradeUnpacked.getString(i, this.fieldIds[j]).trim();
                            } catch (Exception e) {
                                this.cellValues[i][j] = "-";
                            }
                        }
                    }
                    this.tradeResult = tradeUnpacked;

                    for (int i = 0; i < this.recordCount; ++i) {
                        // The color depends only on the column index, so every row of a column
                        // gets the same color.
                        this.cellColors[i][0] = com.android.dazhihui.trade.risk.TradeDict.columnColor(0);
                        for (int j = 1; j < this.columnTitles.length; ++j) {
                            this.cellColors[i][j] = com.android.dazhihui.trade.risk.TradeDict.columnColor(j);
                        }
                    }

                    this.tableLayout.setTotalRows(this.totalCount);
                    // Tells the table the offset where this page's rows belong.
                    this.tableLayout.setPendingFirstRow(this.startPosition);
                    this.tableLayout.setColumnKeys(this.fieldIds);
                    this.tableLayout.addRows(this.cellValues, this.cellColors);
                    this.tableLayout.clearLoading();
                    // For example, a move from offset 0 to 20 is forward, and the table loads more
                    // only if it holds at least 50 rows. A move from 20 to 10 scrolls back. Equal
                    // offsets do nothing.
                    if (this.startPosition != this.lastPosition) {
                        if (this.startPosition > this.lastPosition) {
                            if (this.tableLayout.getRowCount() >= 50) {
                                this.tableLayout.loadMoreIfNeeded();
                            }
                        } else {
                            this.tableLayout.scrollToPrevious();
                        }
                    }
                    this.lastPosition = this.startPosition;
                }
            }
            this.requesting = false;
        }
    }

    @Override
    public final void initData() {
        // Shows the timeout once per lost request, then clears the flag.
        if (this.timeoutPending) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.timeoutPending = false;
        }
        if (this.tableLayout != null) {
            this.tableLayout.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
        if (this.requesting) {
            this.timeoutPending = true;
            this.requesting = false;
        }
    }

    @Override
    public final void onModeChanged(int screenId) {
        // Mode 2 pages backward, but only when not already at offset 0. With the first visible row
        // at 25 and page size 10, the new start is 15. At row 8 it clamps to 0.
        if (screenId == 2) {
            if (this.startPosition != 0) {
                // Drops the outstanding request so that a late reply cannot overwrite the new
                // page.
                unregisterRequest(this.pendingRequest);
                this.pageSize = 10;
                this.startPosition = this.tableLayout.getFirstVisibleIndex() - this.pageSize > 0 ? this.tableLayout.getFirstVisibleIndex() - this.pageSize : 0;
                this.requestData();
            }
        } else if (screenId == 3) {
            // Mode 3 pages forward when the table reports more rows. If the last visible row is
            // 19, the next request starts at 20.
            if (this.tableLayout.getRows() != null && this.tableLayout.hasMoreRows()) {
                unregisterRequest(this.pendingRequest);
                this.startPosition = this.tableLayout.getLastVisibleIndex() + 1;
                this.pageSize = 10;
                this.requestData();
            }
        }
        // Set even when neither branch sent a request.
        this.requesting = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Still passes the key to super afterwards.
            startScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns false, so this screen handles no touch events itself.
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void onSwipeLeft() {
        if (this.recordCount != 0) {
            int selectedIndex = this.tableLayout.getSelectedIndex();
            int rowCount = this.tableLayout.getRowCount();
            // Guards against no selection or a stale index beyond the loaded rows.
            if (selectedIndex >= 0 && selectedIndex < rowCount) {
                String[] row = (String[]) this.tableLayout.getRows().get(selectedIndex);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < row.length; ++i) {
                    String s = row[i];
                    if (s == null) {
                        s = "-";
                    }
                    // Pairs each value with the title at the same index. For example, a row
                    // starting "平安银行" produces "\n股票名称: 平安银行…", and null cells show "-".
                    sb.append("\n").append(this.columnTitles[i]).append(": ").append(s);
                }
                Bundle bundle = new Bundle();
                bundle.putString("str", sb.toString());
                this.startScreenWithExtras(TradeText.class, bundle);
            }
        }
    }
}
