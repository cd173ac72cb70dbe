/*
 * Screen for setting a fund's dividend method. A fund code lookup (code 2) fills the name and
 * company, and the spinner picks reinvestment or cash. onRefreshData submits the choice as
 * business type "16", and the code 4 reply confirms it with a contract number. Input changes go to
 * FundDividendCodeWatcher and button taps to FundDividendQueryClick.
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

public class FundDividend extends WindowsManager {
	/**
	 * The spinner position is sent directly under key 1096, so reordering these entries changes
	 * what is submitted.
	 */
	String[] dividendOptions = { "红利再投资", "现金分红" };
	EditText codeEdit;
	TextView fundNameText, companyText;
	Spinner dividendSpinner;
	String fundCode;
	/**
	 * Also serves as the screenId for every request from this screen.
	 */
	int confirmType = TradeConfirmDialog.FUND_FENHONG_CONFIRM;
	int selectedPosition;

	final void requestFundInfo() {
		TradePacket tp = TradeDict.buildQuery("11916").put("1090", fundCode).put("1206", 0).put("1277", 1).put("1321", "0");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void showError(int type) {
		// Type 0 means the code is missing; any other type means it is not six digits.
		showAlertDialog(type == 0 ? "　　基金代码必须填写。" : "　　基金代码必须为6位。");
	}

	@Override
	public final void onRefreshData() {
		// The amount field 1040 is always "0" for this request.
		TradePacket tp = TradeDict.buildQuery("11900").put("1026", "16").put("1090", codeEdit.getText().toString())
				.put("1040", "0").put("1096", selectedPosition);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	@Override
	public final void initLayout() {
		screenId = confirmType;
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("分红方式设置");
		codeEdit = (EditText) findViewById(R.id.entrust_et1);
		fundNameText = (TextView) findViewById(R.id.entrust_tx2);
		companyText = (TextView) findViewById(R.id.entrust_tx3);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dividendOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dividendSpinner = (Spinner) findViewById(R.id.entrust_spinner1);
		dividendSpinner.setAdapter(adapter);
		dividendSpinner.setOnItemSelectedListener(new FundDividendSpinnerListener(this));
		codeEdit.addTextChangedListener(new FundDividendCodeWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText("设置");
		button.setOnClickListener(new FundDividendQueryClick(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// A null reply is ignored for every code here, including the submission, so no network
		// message is shown.
		if (response.getCode() == -1369 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2) {
			// An empty lookup blanks both labels rather than keeping the previous fund's text.
			fundNameText.setText(tp.getRowCount() == 0 ? "" : tp.getString(0, "1091"));
			companyText.setText(tp.getRowCount() == 0 ? "" : tp.getString(0, "1089"));
		} else if (response.getCode() == 4) {
			showWarnDialog("　　委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
			// Only the code is cleared after a successful submission; the spinner keeps its
			// choice.
			codeEdit.setText("");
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
