package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

public class OfferRepurchaseQuirys extends WindowsManager {
	private static final String[] COLUMN_NAMES = { "产品代码", "产品名称", "委托日期", "委托数量", "到期日期", "委托状态", "合同号" };
	private static final String[] FIELD_IDS = { "1036", "1037", "1038", "1040", "1311", "1043", "1042" };
	private TableLayoutTrade tableLayout;
	EditText startDateEdit;
	int startYear, startMonth, startDay;

	final void updateStartDateDisplay() {
		startDateEdit.setText(startYear + HistoryQuiry.twoDigits(startMonth + 1) + HistoryQuiry.twoDigits(startDay));
	}

	final void queryRecords() {
		tableLayout.clearRows();
		TradePacket tp = TradeDict.buildQuery("12202").put("1022", startDateEdit.getText().toString())
				.put("1023", TradeDict.getToday()).put("1206", 0).put("1277", 50);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new OfferRepurchaseQuirysDateSetListener(this), startYear, startMonth, startDay);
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
		String start = TradeDict.getMonthAgoDate();
		startYear = Integer.parseInt(start.substring(0, 4));
		startMonth = Integer.parseInt(start.substring(4, 6)) - 1;
		startDay = Integer.parseInt(start.substring(6, 8));
		updateStartDateDisplay();
		startDateEdit.setOnClickListener(new OfferRepurchaseQuirysDateClick(this));
		((Button) findViewById(R.id.historysearch_button1)).setOnClickListener(new OfferRepurchaseQuirysQueryClick(this));
		queryRecords();
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (response.getCode() != 2 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
			return;
		}
		FundCancelTable.fillTable(tableLayout, tp, FIELD_IDS);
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
