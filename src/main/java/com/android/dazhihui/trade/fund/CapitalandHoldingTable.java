/*
 * Shows a capital summary for the selected currency tab above a table of security holdings.
 * Loading is a two-step chain. requestSummary sends an 11104 query tagged 2, and only a successful
 * reply to it makes onPacketReceived build the summary rows and call requestPositions. The
 * positions reply, tagged 3, fills the holdings table through CancelTable.fillRows. selectedTab is
 * sent as field 1028 in both queries. loadHoldings drops the previous holdings before restarting
 * the chain. A left swipe on a selected holding opens TradeText with that row's fields as text.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

public class CapitalandHoldingTable extends WindowsManager {
    TextView allTab;
    TextView secondTab;
    TextView thirdTab;
    /**
     * Sent as field 1028 in both the summary and positions queries. It starts at 0, which matches
     * the first tab being colored red in initLayout.
     */
    int selectedTab = 0;
    private TableLayoutTrade holdingTable;
    private TableLayout summaryTable;
    /**
     * Holds the last positions reply that fillRows accepted, so onSwipeLeft can read the selected
     * row. It is null while a reload is pending, which makes swipes do nothing.
     */
    private TradePacket holdings;
    /**
     * summaryTitles[i] labels the value read with summaryKeys[i]. The two arrays are read in
     * pairs, so the titles must be at least as long as the keys.
     */
    private String[] summaryTitles = TradeLogin.f11105First == null ? new String[] {"资金余额", "可用资金", "可取资金", "资金帐号", "币种"} : TradeLogin.f11105First;
    private String[] summaryKeys = TradeLogin.f11105Second == null ? new String[] {"1077", "1078", "1079", "1017", "1028"} : TradeLogin.f11105Second;
    private String[] columnTitles = TradeLogin.f11147First == null ? new String[] {"证券名称", "证券代码", "证券数量", "可卖数量", "成本价格", "当前价", "浮动盈亏", "最新市值", "股东代码"} : TradeLogin.f11147First;
    /**
     * onSwipeLeft pairs columnKeys[i] with columnTitles[i], so these two arrays must stay the same
     * length and order.
     */
    private String[] columnKeys = TradeLogin.f11147Second == null ? new String[] {"1037", "1036", "1060", "1061", "1062", "1181", "1064", "1065", "1019"} : TradeLogin.f11147Second;

    @Override
    public final void initLayout() {
        this.screenId = 3057;
        setContentView(R.layout.trade_fundstock);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("资金股份");
        this.allTab = (TextView) findViewById(R.id.funkstock_rmb_button);
        this.secondTab = (TextView) findViewById(R.id.funkstock_doller_button);
        this.thirdTab = (TextView) findViewById(R.id.funkstock_hk_button);
        this.allTab.setOnClickListener(new CapitalHoldingAllListener(this));
        this.secondTab.setOnClickListener(new CapitalHoldingSecondListener(this));
        this.thirdTab.setOnClickListener(new CapitalHoldingThirdListener(this));
        this.allTab.setTextColor(Color.RED);
        this.summaryTable = (TableLayout) findViewById(R.id.auto_table);
        this.holdingTable = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
        this.holdingTable.setHeaders(this.columnTitles);
        this.holdingTable.clearEnabledFlags();
        this.holdingTable.setTitle(this.columnTitles[0]);
        this.holdingTable.disableSorting();
        // Only the summary is requested here. The positions request is sent later, from the
        // summary reply.
        requestSummary();
    }

    public final void refresh() {
        loadHoldings();
    }

    final void loadHoldings() {
        this.holdings = null;
        // The rows and the cached holdings are cleared before the new summary request, so the old
        // table never shows beside a new summary.
        this.holdingTable.clearRows();
        this.holdingTable.reset();
        this.holdingTable.postInvalidate();
        requestSummary();
    }

    private void requestSummary() {
        TradePacket summary = TradeDict.buildQuery("11104").put("1028", this.selectedTab);
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] {new TradePacket2(summary.toBytes())}, 21000, this.screenId), 2);
    }

    private void requestPositions() {
        // Field 1206 is sent as 0 and 1277 carries AppGlobals.tradePageSize. The request is sent
        // without a progress dialog and its reply is tagged 3.
        TradePacket request = TradeDict.buildQuery("11146").put("1019", "").put("1036", "").put("1206", 0).put("1277", AppGlobals.tradePageSize).put("1028", this.selectedTab);
        sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 3);
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TradePacket2[] packets = response.getTradePackets();
        // Only the first packet is used, and a reply without packets is ignored for both tags.
        if (packets == null) {
            return;
        }
        TradePacket result = TradePacket.parse(packets[0].getData());
        // A failed reply of either tag only shows its message. For a failed summary this means
        // requestPositions is never called and the holdings table stays empty.
        if (!result.isSuccess()) {
            showAlertDialog(result.getMessage());
            return;
        }
        if (response.getCode() == 2) {
            this.summaryTable.removeAllViews();
            // Uses the last row whose field 1415 is "1", falling back to row 0 when none matches.
            // For example, rows flagged "0", "1", "1" give row 2.
            int row = 0;
            for (int i = 0; i < result.getRowCount(); i++) {
                if ("1".equals(result.getString(i, "1415"))) {
                    row = i;
                }
            }
            // The row-count condition stops the loop when the reply has no rows. The summary then
            // stays empty, but positions are still requested below.
            for (int i = 0; i < this.summaryKeys.length && result.getRowCount() > 0; i++) {
                TableRow tableRow = new TableRow(this);
                TextView title = new TextView(this);
                title.setText(this.summaryTitles[i]);
                TextView value = new TextView(this);
                String s = result.getString(row, this.summaryKeys[i]);
                // A 1028 value is passed to getCurrencyName even when null, while any other
                // missing value shows as "--".
                value.setText("1028".equals(this.summaryKeys[i]) ? TradeDict.getCurrencyName(s) : s == null ? "--" : s);
                tableRow.addView(title);
                tableRow.addView(value);
                this.summaryTable.addView(tableRow);
            }
            // Runs after every successful summary reply, including one with zero rows.
            requestPositions();
        } else if (response.getCode() == 3) {
            // holdings is replaced only when fillRows reports success. Otherwise it keeps its
            // previous value, which is null after a loadHoldings.
            if (CancelTable.fillRows(this.holdingTable, result, this.columnKeys)) {
                this.holdings = result;
            }
        }
    }

    @Override
    public final void onSwipeLeft() {
        int index = this.holdingTable.getSelectedIndex();
        // Ignores the swipe when no holdings are cached or the selected index is outside the
        // cached rows, for example -1 when nothing is selected.
        if (this.holdings == null || index < 0 || index >= this.holdings.getRowCount()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.columnKeys.length; i++) {
            String s = this.holdings.getString(index, this.columnKeys[i]);
            // Each column adds one "title: value" line, with "-" for a missing value. Every line
            // is preceded by a newline, so the text starts with a blank line.
            sb.append("\n").append(this.columnTitles[i]).append(": ").append(s == null ? "-" : s);
        }
        Bundle bundle = new Bundle();
        bundle.putString("str", sb.toString());
        startScreenWithExtras(TradeText.class, bundle);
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
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int id) {
    }
}
