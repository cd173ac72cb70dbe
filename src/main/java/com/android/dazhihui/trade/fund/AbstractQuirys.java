/*
 * Base screen for paged trade queries. Subclasses supply column titles and keys, request changes
 * and result handlers; this class builds each query packet, loads pages of results into a
 * TableLayoutTrade and shows a selected row as text or as a confirm dialog. Launch extras set the
 * function id, name, history mode and detail mode. Replies with code 2 fill the table, and code 1
 * replies go to onItemResult before the table reloads from the first page. The first load is
 * started by the subclass's loadPageOrRetry at the end of initLayout.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.Hashtable;

public abstract class AbstractQuirys extends WindowsManager {
	protected int functionId;
	protected String functionName;
	protected boolean historyMode;
	protected boolean detailMode;
	private TableLayoutTrade tableLayout;
	private String[] columnTitles;
	private String[] columnKeys;
	/**
	 * Row offset sent with the next query. It is set to 0 for a first-page load and moved past the
	 * last visible row when paging.
	 */
	private int startRow = 0;

	protected abstract TradePacket prepareRequest(TradePacket request);

	public abstract String[] getColumnTitles(int functionId);

	public abstract String[] getColumnKeys(int functionId);

	protected abstract void onItemResult(String functionId, TradePacket packet);

	protected abstract void onQueryResult(Object row);

	protected abstract void loadPageOrRetry();

	protected String getTitleText() {
		return null;
	}

	protected String getSubtitleText() {
		return null;
	}

	private void sendQuery() {
		// Each query carries startRow under key 1206 and the fixed value 50 under key 1277.
		TradePacket request = TradeDict.buildQuery(String.valueOf(functionId)).put("1206", startRow).put("1277", 50);
		// History mode adds a date range from TradeDict's month-ago date up to today.
		if (historyMode) {
			request.put("1022", TradeDict.getMonthAgoDate()).put("1023", TradeDict.getToday());
		}
		// The subclass hook may add fields or return a different packet; whatever it returns is
		// what gets sent.
		request = prepareRequest(request);
		// Request code 2 marks a page load, so onPacketReceived puts the reply into the table.
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(request.toBytes()) }, 21000, screenId), 2);
	}

	protected final void loadFirstPage() {
		startRow = 0;
		// Rows are cleared before the first page so a reload does not append to old data.
		tableLayout.clearRows();
		sendQuery();
	}

	protected final void loadNextPage() {
		// Paging continues only when rows exist and the table reports more. For example, a last
		// visible index of 49 makes the next query start at 50; otherwise the list restarts from
		// row 0.
		if (tableLayout.getRowCount() > 0 && tableLayout.hasMoreRows()) {
			startRow = tableLayout.getLastVisibleIndex() + 1;
			sendQuery();
		} else {
			loadFirstPage();
		}
	}

	@Override
	public final void initLayout() {
		screenId = 3056;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			functionId = extras.getInt("mark_id");
			functionName = extras.getString("mark_name");
			historyMode = extras.getBoolean("mark_history", false);
			detailMode = extras.getBoolean("mark_Cancel", false);
		}
		columnTitles = getColumnTitles(functionId);
		columnKeys = getColumnKeys(functionId);
		// If a subclass returns null for either array, both fall back to a single stock-code
		// column keyed 1036. This keeps setHeaders and columnTitles[0] from meeting a null array.
		if (columnTitles == null || columnKeys == null) {
			columnTitles = new String[] { "证券代码" };
			columnKeys = new String[] { "1036" };
		}
		setContentView(R.layout.trade_entrustable_taday);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(getTitleText() == null ? functionName : getTitleText());
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setHeaders(columnTitles);
		tableLayout.setTitle(columnTitles[0]);
		tableLayout.disableSorting();
		loadPageOrRetry();
	}

	@Override
	public final void onSwipeLeft() {
		// Acts on the selected row only; nothing happens when no row is selected or the row is
		// empty.
		Hashtable row = tableLayout.getSelectedRow();
		if (row == null || row.isEmpty()) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		// Builds one "title: value" line per column and shows "-" for a missing key. Titles and
		// keys are paired by index, so both arrays need the same length.
		for (int i = 0; i < columnKeys.length; i++) {
			Object value = row.get(columnKeys[i]);
			builder.append(columnTitles[i]).append(": ").append(value == null ? "-" : value).append("\n");
		}
		// Without detail mode the text opens in TradeText. With it, a confirm dialog adds a
		// question and, on confirm, passes the row on to onQueryResult.
		if (!detailMode) {
			Bundle bundle = new Bundle();
			bundle.putString("str", builder.toString());
			startScreenWithExtras(TradeText.class, bundle);
			return;
		}
		new AlertDialog.Builder(this).setTitle(getSubtitleText() == null ? functionName : getSubtitleText()).setMessage(builder.append("你确认吗？").toString())
				.setPositiveButton(R.string.confirm, new AbstractQuirysConfirmListener(this, row))
				.setNegativeButton(R.string.cancel, null).show();
	}

	final void confirmRow(Object row) {
		onQueryResult(row);
	}

	@Override
	public final void onModeChanged(int mode) {
		// Only mode 3 loads more rows; other modes are ignored.
		if (mode == 3) {
			loadNextPage();
		}
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Code -1369 is dropped before the null check, so it never shows the connection-failure
		// alert.
		if (response.getCode() == -1369) {
			return;
		}
		if (packets == null) {
			showAlertDialog("　　连接失败，请重试!");
			return;
		}
		TradePacket packet = TradePacket.parse(packets[0].getData());
		if (!packet.isSuccess()) {
			showAlertDialog(packet.getMessage());
		} else if (response.getCode() == 2) {
			// Rows are filled through FundCancelTable using columnKeys, then the whole packet is
			// also handed to the table's addResult.
			FundCancelTable.fillTable(tableLayout, packet, columnKeys);
			tableLayout.addResult(packet);
		} else if (response.getCode() == 1) {
			onItemResult(packet.getFunctionId(), packet);
			loadFirstPage();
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
