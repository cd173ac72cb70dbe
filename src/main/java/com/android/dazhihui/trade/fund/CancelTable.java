/*
 * Lists the current orders and sends a cancel request for the one the user picks. initLayout sets
 * up the table and sends query 11132 tagged with code 2. A code-2 reply fills the table and keeps
 * the parsed result. A left swipe over a selected row shows that row's fields in a confirm dialog.
 * confirmCancel sends 11114, tagged with code 3, for the remembered row, and a successful code-3
 * reply shows a result dialog. The static helpers let other classes in the package clear the
 * result or selection, or reload the list.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Menu;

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

public class CancelTable extends WindowsManager {
    TableLayoutTrade entrustTable;
    /**
     * Titles and field ids come from TradeLogin when it has set them. They are read in parallel by
     * index, so they must be the same length.
     */
    private String[] columnTitles = TradeLogin.f11133First == null ? new String[] {"股票名称", "委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "股票代码", "合同号"} : TradeLogin.f11133First;
    private String[] fieldIds = TradeLogin.f11133Second == null ? new String[] {"1037", "1043", "1040", "1041", "1026", "1039", "1047", "1036", "1042"} : TradeLogin.f11133Second;
    private TradePacket tradeResult;
    private int selectedRow = -1;

    @Override
    public final void initLayout() {
        this.screenId = 3054;
        setContentView(R.layout.trade_entrustable_taday);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("委托撤单");
        this.entrustTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        this.entrustTable.setHeaders(this.columnTitles);
        this.entrustTable.clearEnabledFlags();
        this.entrustTable.setTitle(this.columnTitles[0]);
        this.entrustTable.disableSorting();
        requestList();
    }

    private void requestList() {
        TradePacket request = TradeDict.buildQuery("11132").put("1206", 0).put("1277", AppGlobals.tradePageSize).put("1036", "").put("1026", "2");
        // Code 2 is how onPacketReceived recognises this reply as the list.
        sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 2);
    }

    static boolean fillRows(TableLayoutTrade table, TradePacket result, String[] keys) {
        // With zero rows it shows the empty text and returns false, so the caller keeps its
        // previous result.
        int count = result.getRowCount();
        if (count == 0) {
            table.setEmptyText("-无记录-");
            table.postInvalidate();
            return false;
        }
        String[][] values = new String[count][keys.length];
        int[][] colors = new int[count][keys.length];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < keys.length; j++) {
                String s = result.getString(i, keys[j]);
                // Missing fields show as "-" and others are trimmed; colours depend only on the
                // column.
                values[i][j] = s == null ? "-" : s.trim();
                colors[i][j] = TradeDict.columnColor(j);
            }
        }
        table.setTotalRows(result.getInt("1289"));
        table.setPendingFirstRow(0);
        table.setColumnKeys(keys);
        table.addRows(values, colors);
        table.clearLoading();
        return true;
    }

    static void clearRows(CancelTable table) {
        table.tradeResult = null;
    }

    static void clearSelection(CancelTable table) {
        table.selectedRow = -1;
    }

    static void notifyCancelled(CancelTable table) {
        table.requestList();
    }

    final void confirmCancel() {
        // Needs tradeResult and a valid selectedRow, as set by onSwipeLeft; five fields of that
        // row are copied into the request.
        TradePacket request = TradeDict.buildQuery("11114").put("1042", this.tradeResult.getString(this.selectedRow, "1042"))
                .put("1036", this.tradeResult.getString(this.selectedRow, "1036")).put("1019", this.tradeResult.getString(this.selectedRow, "1019"))
                .put("1021", this.tradeResult.getString(this.selectedRow, "1021")).put("1026", this.tradeResult.getString(this.selectedRow, "1026"));
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 3);
    }

    @Override
    public final void onSwipeLeft() {
        int index = this.entrustTable.getSelectedIndex();
        // Swipes are ignored until a list has loaded and a row inside it is selected.
        if (this.tradeResult == null || index < 0 || index >= this.tradeResult.getRowCount()) {
            return;
        }
        // The row is stored so that confirmCancel cancels the row shown in the dialog.
        this.selectedRow = index;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.columnTitles.length; i++) {
            String s = this.tradeResult.getString(index, this.fieldIds[i]);
            sb.append(this.columnTitles[i]).append(": ").append(s == null ? "-" : s).append("\n");
        }
        new AlertDialog.Builder(this).setTitle("是否撤单？").setMessage(sb.toString())
                .setPositiveButton(R.string.confirm, new CancelTableConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CancelTableDismissListener(this)).show();
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TradePacket2[] packets = response.getTradePackets();
        if (packets == null) {
            showAlertDialog("　　连接失败，请重试!");
            return;
        }
        // Only the first trade packet is parsed.
        TradePacket result = TradePacket.parse(packets[0].getData());
        if (!result.isSuccess()) {
            showAlertDialog(result.getMessage());
            return;
        }
        // The request code tells a list reply (2) from a cancel reply (3).
        if (response.getCode() == 2) {
            if (fillRows(this.entrustTable, result, this.fieldIds)) {
                this.tradeResult = result;
            }
        } else if (response.getCode() == 3) {
            new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage("　　撤单请求提交成功。" + result.getString(0, "1208"))
                    .setPositiveButton(R.string.confirm, new CancelTableConfirmListener2(this))
                    .setOnCancelListener(new CancelTableCancelListener(this)).show();
        }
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
