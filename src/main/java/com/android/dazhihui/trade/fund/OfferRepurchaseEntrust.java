/*
 * Quote repurchase order screen. The user enters a product code and quantity and may tick a box to
 * add a reserved maturity date picked in a date dialog. The date is kept as year, one-based month
 * and day fields, initialised from TradeDict.getToday and shown as digits by updateDisplay.
 * showConfirmDialog summarises the order, and queryFundInfo sends it under action code 4.
 * onPacketReceived handles only that code and shows the returned contract number.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class OfferRepurchaseEntrust extends WindowsManager {
	EditText codeEt, amountEt;
	TextView dateView, infoView;
	private CheckBox dateCheck;
	View.OnClickListener dateClickListener = new OfferRepurchaseEntrustDateClickListener(this);
	/**
	 * month is one-based here; onCreateDialog subtracts one for the picker, which counts months
	 * from zero.
	 */
	int year, month, day;

	final void updateDisplay() {
		// Year followed by zero-padded month and day, giving eight digits for a four-digit year,
		// the same layout initLayout parses.
		dateView.setText(year + HistoryQuiry.twoDigits(month) + HistoryQuiry.twoDigits(day));
	}

	final void clearData() {
		infoView.setText("");
	}

	final void queryFundInfo() {
		// Field 1311 carries the shown date only while the box is ticked, otherwise an empty
		// string; the code and quantity go out as typed.
		TradePacket tp = TradeDict.buildQuery("12200").put("1036", codeEt.getText().toString()).put("1040", amountEt.getText().toString())
				.put("1311", dateCheck.isChecked() ? dateView.getText().toString() : "");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	final void showConfirmDialog() {
		// The maturity line appears only when the box is ticked, matching what queryFundInfo
		// sends.
		new AlertDialog.Builder(this).setTitle("报价回购").setMessage("产品代码：" + codeEt.getText() + "\n委托数量：" + amountEt.getText()
				+ (dateCheck.isChecked() ? "\n预约到期日：" + dateView.getText() : "") + "\n是否确认委托？")
				.setPositiveButton(R.string.confirm, new OfferRepurchaseEntrustConfirmDialogListener(this))
				.setNegativeButton(R.string.cancel, new OfferRepurchaseEntrustCancelDialogListener(this)).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets a date picker opened on the date currently held.
		return new DatePickerDialog(this, new OfferRepurchaseEntrustDateSetListener(this), year, month - 1, day);
	}

	@Override
	public final void initLayout() {
		screenId = 3170;
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("报价回购");
		codeEt = (EditText) findViewById(R.id.entrust_et1);
		amountEt = (EditText) findViewById(R.id.entrust_et2);
		dateView = (TextView) findViewById(R.id.entrust_tx3);
		infoView = (TextView) findViewById(R.id.entrust_tx5);
		String today = TradeDict.getToday();
		// Today's string is read as four year digits, then two month digits and two day digits; a
		// shorter string throws.
		year = Integer.parseInt(today.substring(0, 4));
		month = Integer.parseInt(today.substring(4, 6));
		day = Integer.parseInt(today.substring(6, 8));
		updateDisplay();
		dateCheck = (CheckBox) findViewById(R.id.login_CheckBox);
		dateCheck.setOnCheckedChangeListener(new OfferRepurchaseEntrustCheckedChangeListener(this));
		((Button) findViewById(R.id.entrust_btn)).setOnClickListener(new OfferRepurchaseEntrustSubmitClickListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Only order replies matter here. A reply without packets leaves the order's outcome
		// unknown, so the user is told to check today's orders.
		if (response.getCode() != 4) {
			return;
		}
		if (packets == null) {
			showAlertDialog("　　网络连接异常，请查询今日委托，确认是否成功提交。");
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
			return;
		}
		// On success the code and date stay for a follow-up order, while the quantity is cleared.
		infoView.setText("合同号：" + tp.getString(0, "1042"));
		amountEt.setText("");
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
