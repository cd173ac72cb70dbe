/*
 * Fund account opening screen. The user chooses between opening a new fund account and registering
 * an existing one, enters a trading password and, for the second choice, an account number.
 * submitOpen checks these inputs and sends one trade packet tagged with action code 2, which also
 * carries the company id and name taken from the launching intent. onPacketReceived handles only
 * replies with that code and shows either the server's error or a notice that the request was
 * submitted.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundOpenForm extends WindowsManager {
	/**
	 * Spinner entries: position 0 opens a new account and position 1 registers an existing one.
	 */
	private static final String[] OPEN_TYPES = { "新开基金账户", "登记已有基金账户" };
	EditText inputEdit, optionalEdit;
	/**
	 * Spinner position that submitOpen compares against 0; 0 sends an empty account number and
	 * skips the account check.
	 */
	int selectedType;
	private String companyId, companyName;

	final void submitOpen() {
		String password = inputEdit.getText().toString();
		String account = selectedType == 0 ? "" : optionalEdit.getText().toString();
		// The password is always required, but the account number only when an existing account is
		// being registered, so type 1 with an empty second field is rejected here before any
		// request.
		if (password.length() == 0 || (selectedType != 0 && account.length() == 0)) {
			showAlertDialog("　　请填写完整的开户信息。");
			return;
		}
		TradePacket tp = TradeDict.buildQuery("11924").put("1115", companyId).put("1089", companyName)
				.put("1026", selectedType).put("1124", account).put("1031", password);
		// Action code 2 comes back as the response code, and it is the only code onPacketReceived
		// accepts.
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	@Override
	public final void initLayout() {
		screenId = 3068;
		// Company id and name arrive as the intent extras cid and cname; the name is shown on
		// screen and both are sent with the request.
		Bundle extras = getIntent().getExtras();
		companyId = extras.getString("cid");
		companyName = extras.getString("cname");
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金开户");
		((TextView) findViewById(R.id.entrust_tx2)).setText(companyName);
		inputEdit = (EditText) findViewById(R.id.entrust_et1);
		inputEdit.setHint("交易密码");
		inputEdit.setOnEditorActionListener(new FundOpenHideKeyboardListener(this));
		optionalEdit = (EditText) findViewById(R.id.entrust_et2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, OPEN_TYPES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.entrust_spinner1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new FundOpenItemSelectedListener(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText("开户");
		button.setOnClickListener(new FundOpenClickListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Replies with another code, or without trade packets, are dropped silently.
		if (response.getCode() != 2 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else {
			// Column 1208 of the first row is appended when the reply has rows; with zero rows
			// only the fixed notice is shown.
			showWarnDialog("　　开户申请已提交。" + (tp.getRowCount() == 0 ? "" : tp.getString(0, "1208")));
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
