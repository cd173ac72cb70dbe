/*
 * Shows a table of records between a start and an end date and lets the user confirm an action on
 * one row. initLayout seeds the range from a month ago to today, writes it into the two date
 * fields and sends the list query. updateStartDateDisplay rewrites the start field from the int
 * fields and queries again. onPacketReceived tells replies apart by request code: 2 fills the
 * table and keeps the packet, 3 reports the returned contract number and reloads. A left swipe on
 * a selected row reads that row from the kept packet and shows it in a dialog; on confirm, the row
 * goes to confirmAction.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class OfferRepurchaseQuirys extends WindowsManager {
	/**
	 * Parallel arrays: COLUMN_NAMES[i] is the heading for reply field FIELD_IDS[i]. The table
	 * headers, the filled columns and the swipe dialog lines all rely on both arrays keeping the
	 * same order and length.
	 */
	private static final String[] COLUMN_NAMES = { "产品代码", "产品名称", "委托日期", "委托数量", "到期日期", "委托状态", "合同号" };
	private static final String[] FIELD_IDS = { "1036", "1037", "1038", "1040", "1311", "1043", "1042" };
	private TableLayoutTrade tableLayout;
	/**
	 * Last successful list reply, null until one arrives. onSwipeLeft indexes it with the table's
	 * selected row, so it is replaced together with each table fill.
	 */
	private TradePacket response;
	EditText startDateEdit, endDateEdit;
	/**
	 * Months are zero-based, as DatePickerDialog expects, and get +1 only when written to the text
	 * fields.
	 */
	int startYear, startMonth, startDay, endYear, endMonth, endDay;
	int queryCount;

	/**
	 * Builds the start text from the year, followed by HistoryQuiry.twoDigits of the one-based
	 * month and of the day.
	 */
	final void refreshStartDate() {
		startDateEdit.setText(startYear + HistoryQuiry.twoDigits(startMonth + 1) + HistoryQuiry.twoDigits(startDay));
	}

	final void refreshEndDate() {
		endDateEdit.setText(endYear + HistoryQuiry.twoDigits(endMonth + 1) + HistoryQuiry.twoDigits(endDay));
	}

	/**
	 * The field is rewritten first because queryRecords sends the edit text, not the int fields.
	 */
	final void updateStartDateDisplay() {
		refreshStartDate();
		queryRecords();
	}

	/**
	 * type picks one of three messages: date missing, date not 8 digits, or start later than end.
	 * Any value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	final void showToast(int type) {
		String[] messages = { "　　日期必须填写。", "　　日期格式为8位，如20100101。", "　　开始日期不能晚于结束日期。" };
		showAlertDialog(messages[type]);
	}

	final void queryRecords() {
		// Old rows are cleared before the request so they are not shown against a new range. The
		// dates go out as typed, with no check here, and request code 2 marks the reply as a list.
		tableLayout.clearRows();
		TradePacket tp = TradeDict.buildQuery("12202").put("1022", startDateEdit.getText().toString())
				.put("1023", endDateEdit.getText().toString()).put("1206", 0).put("1277", 50);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	/**
	 * row is the Hashtable built in onSwipeLeft. Its 1042 and 1036 values go out under request
	 * code 3, whose reply onPacketReceived reports before reloading the list.
	 */
	final void confirmAction(Object row) {
		Hashtable item = (Hashtable) row;
		TradePacket tp = TradeDict.buildQuery("12204").put("1042", (String) item.get("1042")).put("1036", (String) item.get("1036"));
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 3);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 opens the end-date picker and id 3 a start-date picker with its own listener. Every
		// other id opens the start-date picker with FirstDatePickListener.
		switch (id) {
		case 1:
			return new DatePickerDialog(this, new SecondDatePickListener(this), endYear, endMonth, endDay);
		case 3:
			return new DatePickerDialog(this, new OfferRepurchaseQuirysDateSetListener(this), startYear, startMonth, startDay);
		default:
			return new DatePickerDialog(this, new FirstDatePickListener(this), startYear, startMonth, startDay);
		}
	}

	@Override
	public final void onSwipeLeft() {
		int index = tableLayout.getSelectedIndex();
		// Nothing happens when there is no list reply yet, or when the selected index falls
		// outside it, such as -1 with no row selected.
		if (response == null || index < 0 || index >= response.getRowCount()) {
			return;
		}
		Hashtable<String, String> row = new Hashtable<String, String>();
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < FIELD_IDS.length; i++) {
			String value = response.getString(index, FIELD_IDS[i]);
			// Missing values are stored as empty strings because Hashtable rejects null values;
			// the dialog text shows them as a dash.
			row.put(FIELD_IDS[i], value == null ? "" : value);
			message.append(COLUMN_NAMES[i]).append(": ").append(value == null ? "-" : value).append("\n");
		}
		new AlertDialog.Builder(this).setTitle("提前购回").setMessage(message.append("是否提前购回？").toString())
				.setPositiveButton(R.string.confirm, new ConfirmActionListener(this, row))
				.setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
	}

	@Override
	public final void initLayout() {
		screenId = 3171;
		setContentView(R.layout.trade_entrustable_history);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("报价回购查询");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		tableLayout.setHeaders(COLUMN_NAMES);
		tableLayout.setTitle(COLUMN_NAMES[0]);
		tableLayout.disableSorting();
		startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
		// Both TradeDict dates are read as yyyyMMdd text. For example, 20100315 gives year 2010,
		// month 2 after the -1, and day 15.
		String start = TradeDict.getMonthAgoDate();
		startYear = Integer.parseInt(start.substring(0, 4));
		startMonth = Integer.parseInt(start.substring(4, 6)) - 1;
		startDay = Integer.parseInt(start.substring(6, 8));
		String end = TradeDict.getToday();
		endYear = Integer.parseInt(end.substring(0, 4));
		endMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		endDay = Integer.parseInt(end.substring(6, 8));
		refreshStartDate();
		refreshEndDate();
		startDateEdit.setOnClickListener(new ShowFirstDialogListener(this));
		endDateEdit.setOnClickListener(new ShowSecondDialogListener(this));
		((TextView) findViewById(R.id.sd_btn)).setOnClickListener(new ShowFourthDialogListener(this));
		((Button) findViewById(R.id.historysearch_button1)).setOnClickListener(new QueryRangeCheckListener(this));
		queryRecords();
	}

	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
		TradePacket2[] packets = netResponse.getTradePackets();
		// Replies with code -1369, or with no packets, are dropped without any message.
		if (netResponse.getCode() == -1369 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (netResponse.getCode() == 2) {
			// The packet is kept so that a later swipe reads the same rows the table shows.
			response = tp;
			FundCancelTable.fillTable(tableLayout, tp, FIELD_IDS);
		} else if (netResponse.getCode() == 3) {
			showWarnDialog("　　委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
			// After a successful row request, the list is queried again with the current range.
			queryRecords();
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
