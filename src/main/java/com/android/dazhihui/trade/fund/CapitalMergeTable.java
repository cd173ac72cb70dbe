/*
 * Shows a read-only table of capital accounts. initLayout sets up the table headers and sends a
 * single 12092 query. onPacketReceived then fills one table row per returned record, using
 * columnKeys to pick the field shown in each column.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;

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

public class CapitalMergeTable extends WindowsManager {
    private TableLayoutTrade table;
    /**
     * The six built-in titles are used only when TradeLogin supplies no list. Whichever array is
     * chosen becomes the header row, and its first entry is also used as the table title.
     */
    String[] columnTitles = TradeLogin.f12093First == null ? new String[] {"资金帐号", "银行名称", "币种", "资金余额", "可用资金", "可取资金"} : TradeLogin.f12093First;
    /**
     * Cell column j shows the field named by columnKeys[j]. This order must therefore match
     * columnTitles, or values appear under the wrong headers.
     */
    String[] columnKeys = TradeLogin.f12093Second == null ? new String[] {"1017", "1187", "1028", "1077", "1078", "1079"} : TradeLogin.f12093Second;

    @Override
    public final void initLayout() {
        screenId = 3127;
        setContentView(R.layout.trade_entrustable_taday);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("资金账号明细");
        table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        table.setHeaders(columnTitles);
        table.clearEnabledFlags();
        table.setTitle(columnTitles[0]);
        table.disableSorting();
        TradePacket query = TradeDict.buildQuery("12092");
        // Tag 2 is the only response code that onPacketReceived accepts, so the reply to this
        // query must come back with it.
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(query.toBytes()) }, 21000, screenId), 2);
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TradePacket2[] packets = response.getTradePackets();
        // A reply with no trade packets or with any other code is dropped without feedback, and
        // the table keeps its current contents.
        if (packets == null || response.getCode() != 2) {
            return;
        }
        // Only the first packet of the reply is read.
        TradePacket tradePacket = TradePacket.parse(packets[0].getData());
        if (!tradePacket.isSuccess()) {
            showAlertDialog(tradePacket.getMessage());
            return;
        }
        int rows = tradePacket.getRowCount();
        // An empty result shows the placeholder text and returns before any row setup, so no
        // column keys or rows are set.
        if (rows == 0) {
            table.setEmptyText("-无记录-");
            table.postInvalidate();
            return;
        }
        String[][] cellValues = new String[rows][columnKeys.length];
        int[][] cellColors = new int[rows][columnKeys.length];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columnKeys.length; j++) {
                String s = tradePacket.getString(i, columnKeys[j]);
                // A missing field shows as "-". A 1028 value is converted by
                // TradeDict.getCurrencyName instead of being trimmed. Because the null check comes
                // first, a null 1028 value still shows "-".
                cellValues[i][j] = s == null ? "-" : "1028".equals(columnKeys[j]) ? TradeDict.getCurrencyName(s) : s.trim();
                // The color depends only on the column index, so every cell in one column gets the
                // same color.
                cellColors[i][j] = TradeDict.columnColor(j);
            }
        }
        // Every row arrives in this one reply, so the total equals the rows added and the table
        // starts at row 0.
        table.setTotalRows(rows);
        table.setPendingFirstRow(0);
        table.setColumnKeys(columnKeys);
        table.addRows(cellValues, cellColors);
        table.clearLoading();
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
    public final void onOptionItem(int itemId) {
    }
}
