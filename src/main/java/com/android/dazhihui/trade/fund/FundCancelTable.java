/*
 * Shows a table of fund orders that can be cancelled, fetched with a "11906" request, and lets the
 * user cancel one. initLayout builds the table and calls loadOrders. The reply tagged 2 is kept in
 * response and drawn through fillTable. A left swipe on a valid row stores selectedRow and opens a
 * confirmation dialog. sendCancel builds a "11902" request from response at selectedRow. Its
 * reply, tagged 3, shows a notice and reloads the list, so response and selectedRow are shared
 * between these steps.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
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

public class FundCancelTable extends WindowsManager {
	/**
	 * Headers come from columnNames and cell values from fieldIds, matched by position. A non-null
	 * TradeLogin array replaces either default, so the two should stay the same length.
	 */
	private String[] columnNames = TradeLogin.f11907First == null ? new String[] { "基金代码", "基金名称", "委托时间", "业务类别", "委托金额", "委托份额", "委托状态", "合同号" } : TradeLogin.f11907First;
	private String[] fieldIds = TradeLogin.f11907Second == null ? new String[] { "1090", "1091", "1039", "1027", "1044", "1040", "1043", "1042" } : TradeLogin.f11907Second;
	private TableLayoutTrade tableLayout;
	private TradePacket response;
	/**
	 * Stays -1 until the first swipe. After that it holds the table's selected index, which
	 * sendCancel reads back.
	 */
	private int selectedRow = -1;

	/**
	 * Builds count × keys.length grids of text and colour. For example, 3 rows and 8 keys give two
	 * 3×8 arrays. Null values become "-" and others are trimmed. Colour depends only on the column
	 * index, so every row shares the same per-column colours. FundEntrustTable reuses this method.
	 */
	static void fillTable(TableLayoutTrade table, TradePacket tp, String[] keys) {
		int count = tp.getRowCount();
		// With no rows it shows "-无记录-" (no records) and returns before setting the total or the
		// column keys.
		if (count == 0) {
			table.setEmptyText("-无记录-");
			table.postInvalidate();
			return;
		}
		String[][] cells = new String[count][keys.length];
		int[][] colors = new int[count][keys.length];
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < keys.length; j++) {
				String value = tp.getString(i, keys[j]);
				cells[i][j] = value == null ? "-" : value.trim();
				colors[i][j] = TradeDict.columnColor(j);
			}
		}
		// The total is read from the packet-level field "1289", not from count, so it can differ
		// from the number of rows added here.
		table.setTotalRows(tp.getInt("1289"));
		table.setColumnKeys(keys);
		table.addRows(cells, colors);
		table.postInvalidate();
	}

	private void loadOrders() {
		// Clears old rows first, because fillTable only adds rows.
		tableLayout.clearRows();
		TradePacket tp = TradeDict.buildQuery("11906").put("1206", 0).put("1277", 50);
		// Tag 2 makes onPacketReceived treat the reply as list data.
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void sendCancel() {
		// Reads "1042" and "1090" from the stored row, so selectedRow must still index into
		// response. onSwipeLeft checks this before the dialog opens.
		TradePacket tp = TradeDict.buildQuery("11902").put("1042", response.getString(selectedRow, "1042"))
				.put("1090", response.getString(selectedRow, "1090"));
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 3);
	}

	@Override
	public final void initLayout() {
		// Set before any request, because every RequestPacket here carries screenId.
		screenId = 3065;
		setContentView(R.layout.trade_entrustable_taday);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金撤单");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setHeaders(columnNames);
		tableLayout.setTitle(columnNames[0]);
		tableLayout.disableSorting();
		loadOrders();
	}

	@Override
	public final void onSwipeLeft() {
		// The table's selected index is used directly as a row index into response.
		selectedRow = tableLayout.getSelectedIndex();
		// Does nothing when no list has arrived, nothing is selected, or the index is past the
		// packet's rows.
		if (response == null || selectedRow < 0 || selectedRow >= response.getRowCount()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("基金撤单提示")
				.setMessage(getString(R.string.fund_canceltable_confirm, response.getString(selectedRow, "1091") + " " + response.getString(selectedRow, "1042")))
				.setPositiveButton("撤单", new FundCancelTableConfirmClick(this))
				.setNegativeButton(R.string.cancel, new FundCancelTableDismissClick(this)).show();
	}

	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
		TradePacket2[] packets = netResponse.getTradePackets();
		// Ignores code -1369 and replies without packets. Only the first packet is parsed.
		if (netResponse.getCode() == -1369 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		// A failed packet shows the server's message, whatever the tag.
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (netResponse.getCode() == 2) {
			// Keeps the packet so later swipes and sendCancel read the same rows that are shown.
			response = tp;
			fillTable(tableLayout, tp, fieldIds);
		} else if (netResponse.getCode() == 3) {
			// Appends row 0's "1208" field when the reply has rows. The list is then reloaded so
			// the cancelled order's state is fetched again.
			showWarnDialog("　　撤单请求提交成功。" + (tp.getRowCount() == 0 ? "" : tp.getString(0, "1208")));
			loadOrders();
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void onOptionItem(int id) {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}
}
