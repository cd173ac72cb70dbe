/*
 * Fund trade history screen. It sets the date range to run from a month ago to today, and each end
 * can be changed through a date picker. Trades in that range are queried into a table whose
 * columns come from TradeLogin's f11913 arrays or from built-in defaults. A query runs when the
 * layout is built and again from FundBargainTableQueryClick, and code 2 replies fill the table.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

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

public class FundBargainTable extends WindowsManager {
	/**
	 * Headers and keys from TradeLogin replace the defaults when set. The two arrays are paired by
	 * index, so they must stay the same length.
	 */
	private String[] columnNames = TradeLogin.f11913First == null ? new String[] { "基金代码", "基金名称", "成交日期", "业务类别", "成交份额", "成交金额", "成交净值", "合同号" } : TradeLogin.f11913First;
	private String[] fieldIds = TradeLogin.f11913Second == null ? new String[] { "1090", "1091", "1045", "1027", "1047", "1049", "1048", "1042" } : TradeLogin.f11913Second;
	private TableLayoutTrade tableLayout;
	EditText startDateEdit, endDateEdit;
	/**
	 * Months are 0-based here, as DatePickerDialog expects; the date text adds 1 back.
	 */
	int startYear, startMonth, startDay, endYear, endMonth, endDay;
	int queryCount;

	final void updateStartDate() {
		// Adds 1 to the 0-based month and joins year, month and day, each passed through
		// HistoryQuiry.twoDigits, into one string.
		startDateEdit.setText(HistoryQuiry.twoDigits(startYear) + HistoryQuiry.twoDigits(startMonth + 1) + HistoryQuiry.twoDigits(startDay));
	}

	final void updateEndDate() {
		endDateEdit.setText(HistoryQuiry.twoDigits(endYear) + HistoryQuiry.twoDigits(endMonth + 1) + HistoryQuiry.twoDigits(endDay));
	}

	final void showError(int type) {
		// Index 0 means a date is missing, 1 means it is not 8 digits, and 2 means the start is
		// after the end.
		String[] messages = { "　　日期必须填写。", "　　日期格式为8位，如20100101。", "　　开始日期不能晚于结束日期。" };
		showAlertDialog(messages[type]);
	}

	final void sendQuery() {
		// The table is cleared first so a new range replaces the earlier rows.
		tableLayout.clearRows();
		// The raw text of both date fields is sent as-is, so it must already be in the eight-digit
		// form this screen writes.
		TradePacket tp = TradeDict.buildQuery("11912").put("1022", startDateEdit.getText().toString())
				.put("1023", endDateEdit.getText().toString()).put("1206", 0).put("1277", 50);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	@Override
	public final void initLayout() {
		screenId = 3055;
		setContentView(R.layout.trade_entrustable_history);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金成交查询");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		tableLayout.setHeaders(columnNames);
		tableLayout.setTitle(columnNames[0]);
		tableLayout.disableSorting();
		startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
		// Splits the eight-digit date: characters 0 to 3 give the year and characters 4 to 5 give
		// the month minus one, so "03" becomes index 2.
		String start = TradeDict.getMonthAgoDate();
		startYear = Integer.parseInt(start.substring(0, 4));
		startMonth = Integer.parseInt(start.substring(4, 6)) - 1;
		startDay = Integer.parseInt(start.substring(6, 8));
		String end = TradeDict.getToday();
		endYear = Integer.parseInt(end.substring(0, 4));
		endMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		endDay = Integer.parseInt(end.substring(6, 8));
		updateStartDate();
		updateEndDate();
		startDateEdit.setOnClickListener(new FundBargainTableStartDateClick(this));
		endDateEdit.setOnClickListener(new FundBargainTableEndDateClick(this));
		((Button) findViewById(R.id.historysearch_button1)).setOnClickListener(new FundBargainTableQueryClick(this));
		sendQuery();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the start-date picker; any other id opens the end-date picker, set to the
		// current end fields.
		if (id == 0) {
			return new DatePickerDialog(this, new FundBargainTableStartDateListener(this), startYear, startMonth, startDay);
		}
		return new DatePickerDialog(this, new FundBargainTableEndDateListener(this), endYear, endMonth, endDay);
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Only code 2 replies that carry data are used.
		if (response.getCode() != 2 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
			return;
		}
		// Fills the table through the shared FundCancelTable helper, using fieldIds as the column
		// keys.
		FundCancelTable.fillTable(tableLayout, tp, fieldIds);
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
