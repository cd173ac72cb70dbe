/*
 * Fund redemption screen. requestFundInfo looks up fundCode and a code 2 reply fills the fund
 * name, company and net value. That reply also starts a holdings query whose code 3 reply fills
 * the available shares. onRefreshData submits the redemption with the chosen large-redemption
 * option, and its code 4 reply shows the contract number. Input changes go to FundAtoneCodeWatcher
 * and button taps to FundAtoneQueryClick.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.TradeConfirmDialog;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundAtone extends WindowsManager {
	/**
	 * Spinner choices for redeeming an excess amount. The selected index is sent as-is under key
	 * 1398, so their order affects what is submitted.
	 */
	private static final String[] LARGE_REDEEM_OPTIONS = { "顺延赎回", "放弃超额部分" };
	EditText codeEdit, amountEdit;
	TextView fundNameText, companyText, netValueText, availableText;
	String fundCode;
	/**
	 * Also used as the screenId, so requests from this screen carry this confirm type.
	 */
	int confirmType = TradeConfirmDialog.FUND_ATONE_CONFIRM;
	int selectedPosition;

	final void requestFundInfo() {
		// Looks up fundCode with a progress dialog; the reply comes back under code 2.
		TradePacket tp = TradeDict.buildQuery("11916").put("1090", fundCode).put("1206", 0).put("1277", 1).put("1321", "0");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void handleQuery(String message) {
		showAlertDialog(message);
	}

	final void showError(int type) {
		// Type 0 means the code or the share count is missing; any other type means the code is
		// not six digits.
		showAlertDialog(type == 0 ? "　　基金代码和赎回份额都必须填写。" : "　　基金代码必须为6位。");
	}

	@Override
	public final void onRefreshData() {
		// Submits business type "11" with the raw text of both fields; code 4 marks the reply as
		// the submission result.
		TradePacket tp = TradeDict.buildQuery("11900").put("1026", "11").put("1090", codeEdit.getText().toString())
				.put("1040", amountEdit.getText().toString()).put("1398", selectedPosition);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	@Override
	public final void initLayout() {
		screenId = confirmType;
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金赎回");
		codeEdit = (EditText) findViewById(R.id.entrust_et1);
		amountEdit = (EditText) findViewById(R.id.entrust_et2);
		amountEdit.setHint("赎回份额");
		fundNameText = (TextView) findViewById(R.id.entrust_tx2);
		companyText = (TextView) findViewById(R.id.entrust_tx3);
		netValueText = (TextView) findViewById(R.id.entrust_tx4);
		availableText = (TextView) findViewById(R.id.entrust_tx5);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LARGE_REDEEM_OPTIONS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.entrust_spinner1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new FundAtoneSpinnerListener(this));
		codeEdit.addTextChangedListener(new FundAtoneCodeWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText("赎回");
		button.setOnClickListener(new FundAtoneQueryClick(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (response.getCode() == -1369) {
			return;
		}
		if (packets == null) {
			// A lost reply to the submission asks the user to check fund orders, since the order
			// may still have gone through. Lost lookups are dropped without a message.
			if (response.getCode() == 4) {
				handleQuery("　　网络连接异常，请查询基金委托，确认是否成功提交。");
			}
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2) {
			// An empty lookup leaves the labels unchanged and skips the holdings query.
			if (tp.getRowCount() == 0) {
				return;
			}
			fundNameText.setText(tp.getString(0, "1091"));
			companyText.setText(tp.getString(0, "1089"));
			netValueText.setText(tp.getString(0, "1094"));
			// Starts the holdings query for the same fund without a dialog; its reply arrives with
			// code 3.
			TradePacket query = TradeDict.buildQuery("11910").put("1090", fundCode).put("1206", 0).put("1277", 1);
			sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] { new TradePacket2(query.toBytes()) }, 21000, screenId), 3);
		} else if (response.getCode() == 3) {
			// If there is no holding row, 0 available shares is shown.
			availableText.setText(tp.getRowCount() == 0 ? "0" : tp.getString(0, "1061"));
		} else if (response.getCode() == 4) {
			showWarnDialog("　　委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
			// The inputs are cleared only after a submission the server reports as successful.
			codeEdit.setText("");
			amountEdit.setText("");
		}
	}

	@Override
	public final void onNetworkUnavailable() {
		// The network-loss message is posted to the UI thread through FundAtoneQueryTask.
		runOnUiThread(new FundAtoneQueryTask(this, "　　网络中断，请设置网络连接。"));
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
