/*
 * Fund subscription screen with two modes chosen by the launch extra screenId. FUND_RENGOU_CONFIRM
 * sends business type "5" and any other value sends "10"; FUND_SHENGOU_CONFIRM is used when there
 * are no extras. A code lookup (code 2) fills the fund details and starts a balance query (code
 * 3). A submission (code 4) either raises a risk prompt or shows the contract number.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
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

public class FundEntrust extends WindowsManager {
	EditText codeEdit, amountEdit;
	TextView fundNameText, companyText, netValueText, availableText, feeText;
	String fundCode;
	/**
	 * Sent under 1396 with each submission. It is "0" by default and set back to "0" after a
	 * completed or refreshed submission, so a later order can raise the risk prompt again.
	 */
	String confirmFlag = "0";
	int confirmType;

	final void requestFundInfo() {
		TradePacket tp = TradeDict.buildQuery("11916").put("1090", fundCode).put("1206", 0).put("1277", 1).put("1321", "0");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void sendEntrust() {
		// FUND_RENGOU_CONFIRM sends type "5"; FUND_SHENGOU_CONFIRM or any other screenId sends
		// "10".
		TradePacket tp = TradeDict.buildQuery("11900").put("1026", confirmType == TradeConfirmDialog.FUND_RENGOU_CONFIRM ? "5" : "10")
				.put("1090", codeEdit.getText().toString()).put("1040", amountEdit.getText().toString()).put("1396", confirmFlag);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	final void afterEntrustSent() {
		confirmFlag = "0";
	}

	final void handleQuery(String message) {
		showAlertDialog(message);
	}

	final void showError(int type) {
		showAlertDialog(type == 0 ? "　　基金代码和" + (confirmType == TradeConfirmDialog.FUND_RENGOU_CONFIRM ? "认购" : "申购") + "金额都必须填写。" : "　　基金代码必须为6位。");
	}

	@Override
	public final void onRefreshData() {
		// onRefreshData always sets the flag back to "0" before submitting.
		confirmFlag = "0";
		sendEntrust();
	}

	@Override
	public final void initLayout() {
		Bundle extras = getIntent().getExtras();
		// With no extras the screen uses FUND_SHENGOU_CONFIRM; extras without a screenId give 0
		// from getInt.
		confirmType = extras == null ? TradeConfirmDialog.FUND_SHENGOU_CONFIRM : extras.getInt("screenId");
		screenId = confirmType;
		setContentView(R.layout.trade_fund_entrust);
		// The same word labels the title, the amount hint, the button and the error text.
		String name = confirmType == TradeConfirmDialog.FUND_RENGOU_CONFIRM ? "认购" : "申购";
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金" + name);
		codeEdit = (EditText) findViewById(R.id.entrust_et1);
		amountEdit = (EditText) findViewById(R.id.entrust_et2);
		amountEdit.setHint(name + "金额");
		fundNameText = (TextView) findViewById(R.id.entrust_tx2);
		companyText = (TextView) findViewById(R.id.entrust_tx3);
		netValueText = (TextView) findViewById(R.id.entrust_tx4);
		availableText = (TextView) findViewById(R.id.entrust_tx5);
		feeText = (TextView) findViewById(R.id.entrust_tx6);
		codeEdit.addTextChangedListener(new FundEntrustCodeWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText(name);
		button.setOnClickListener(new FundEntrustQueryClick(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (response.getCode() == -1369) {
			return;
		}
		if (packets == null) {
			if (response.getCode() == 4) {
				// A lost submission reply asks the user to check fund orders, since the order may
				// still have gone through.
				handleQuery("　　网络连接异常，请查询基金委托，确认是否成功提交。");
			}
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2) {
			if (tp.getRowCount() == 0) {
				return;
			}
			fundNameText.setText(tp.getString(0, "1091"));
			companyText.setText(tp.getString(0, "1089"));
			netValueText.setText(tp.getString(0, "1094"));
			feeText.setText(tp.getString(0, "1323"));
			// The balance query uses function 11104 with 1028 set to "0" and carries no fund code;
			// it is sent without a dialog.
			sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] { new TradePacket2(TradeDict.buildQuery("11104").put("1028", "0").toBytes()) }, 21000, screenId), 3);
		} else if (response.getCode() == 3) {
			// Shows 0 when there is no balance row, otherwise key 1078 of row 0.
			availableText.setText(tp.getRowCount() == 0 ? "0" : tp.getString(0, "1078"));
		} else if (response.getCode() == 4) {
			String contract = tp.getString(0, "1042");
			// An empty or missing contract number while the flag is still "0" is treated as a risk
			// notice. Key 1208 is shown in a dialog whose buttons are FundEntrustConfirmClick and
			// FundEntrustCancelClick.
			if ((contract == null || contract.length() == 0) && "0".equals(confirmFlag)) {
				new AlertDialog.Builder(this).setTitle("风险提示").setMessage(tp.getString(0, "1208"))
						.setPositiveButton(R.string.confirm, new FundEntrustConfirmClick(this))
						.setNegativeButton(R.string.cancel, new FundEntrustCancelClick(this)).show();
			} else {
				// Otherwise the flag is set back, the contract number is shown and both inputs are
				// cleared.
				afterEntrustSent();
				showWarnDialog("　　委托请求提交成功。合同号为：" + contract);
				codeEdit.setText("");
				amountEdit.setText("");
			}
		}
	}

	@Override
	public final void onNetworkUnavailable() {
		runOnUiThread(new FundEntrustQueryTask(this, "　　网络中断，请设置网络连接。"));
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
