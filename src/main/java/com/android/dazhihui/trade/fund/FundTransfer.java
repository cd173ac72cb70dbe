/*
 * Fund conversion screen that moves shares from one fund code to another. Text watchers on the two
 * code fields and a submit listener call into this class. Every request carries an action code
 * that comes back as the response code, and onPacketReceived branches on it. Code 2 fills the
 * source fund's name and extra line and chains an 11910 query for inCode under code 3; code 3
 * fills the info line; code 5 fills the target fund's name; code 4 handles the conversion order
 * itself. confirmFlag goes out with each order and decides whether an empty contract number
 * triggers a risk prompt.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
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

public class FundTransfer extends WindowsManager {
	EditText productCodeEdit, productCodeOutEdit, sellNumEdit;
	TextView productNameView, productInfoView, productNameOutView, productExtraView;
	String queryCode, inCode;
	/**
	 * Sent as field 1396 with every order; onRefreshData and a successful order both set it back
	 * to 0.
	 */
	String confirmFlag = "0";

	private void sendQuery(String request, String code, int action) {
		TradePacket tp = TradeDict.buildQuery(request).put("1090", code).put("1206", 0).put("1277", 1).put("1321", "0");
		// Only action 2 requests show a progress dialog; codes 3 and 5 go out silently.
		sendRequestWithOptionalDialog(action == 2, new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), action);
	}

	/**
	 * Both lookups send queryCode and differ only in action code, so the reply fills the source
	 * views under 2 and the target name under 5.
	 */
	final void queryProductIn() {
		sendQuery("11916", queryCode, 2);
	}

	final void queryProductOut() {
		sendQuery("11916", queryCode, 5);
	}

	final void refresh(String message) {
		showAlertDialog(message);
	}

	final void sendTransfer() {
		// Field 1026 is fixed to 17, and the code, target code and share count are sent exactly as
		// typed, with no validation here.
		TradePacket tp = TradeDict.buildQuery("11900").put("1026", "17").put("1090", productCodeEdit.getText().toString())
				.put("1095", productCodeOutEdit.getText().toString()).put("1040", sellNumEdit.getText().toString()).put("1396", confirmFlag);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	/**
	 * type indexes messages: 0 and 1 are the source code missing or not 6 characters, 2 and 3 the
	 * same for the target code, and 4 a missing share count. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final void showError(int type) {
		String[] messages = { "　　请输入转出基金代码。", "　　转出基金代码必须为6位。", "　　请输入转入基金代码。", "　　转入基金代码必须为6位。", "　　请输入转换份额。" };
		showAlertDialog(messages[type]);
	}

	@Override
	public final void onRefreshData() {
		// Setting the flag back before resending makes the order go out unconfirmed again.
		confirmFlag = "0";
		sendTransfer();
	}

	@Override
	public final void initLayout() {
		screenId = TradeConfirmDialog.FUND_TRANSFER_CONFIRM;
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金转换");
		productCodeEdit = (EditText) findViewById(R.id.entrust_et1);
		productCodeOutEdit = (EditText) findViewById(R.id.entrust_et3);
		productCodeOutEdit.setHint("转入基金代码");
		sellNumEdit = (EditText) findViewById(R.id.entrust_et2);
		sellNumEdit.setHint("转换份额");
		productNameView = (TextView) findViewById(R.id.entrust_tx2);
		productInfoView = (TextView) findViewById(R.id.entrust_tx5);
		productExtraView = (TextView) findViewById(R.id.entrust_tx4);
		productNameOutView = (TextView) findViewById(R.id.entrust_tx6);
		productCodeEdit.addTextChangedListener(new FundTransferCodeWatcher(this));
		productCodeOutEdit.addTextChangedListener(new FundTransferQuoteWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText("转换");
		button.setOnClickListener(new FundTransferSubmitListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Replies tagged -1369 are ignored outright.
		if (response.getCode() == -1369) {
			return;
		}
		if (packets == null) {
			// Without packets, only a lost order reply is reported, because that order may still
			// have reached the server; failed lookups stay quiet.
			if (response.getCode() == 4) {
				refresh("　　网络连接异常，请查询基金委托，确认是否成功提交。");
			}
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		int rows = tp.getRowCount();
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2) {
			productNameView.setText(rows == 0 ? "" : tp.getString(0, "1091"));
			productExtraView.setText(rows == 0 ? "" : tp.getString(0, "1094"));
			// The source lookup reply starts the 11910 query for inCode, and that reply arrives
			// under code 3.
			sendQuery("11910", inCode, 3);
		} else if (response.getCode() == 3) {
			// Shows 0 rather than a blank when the reply has no rows.
			productInfoView.setText(rows == 0 ? "0" : tp.getString(0, "1061"));
		} else if (response.getCode() == 5) {
			productNameOutView.setText(rows == 0 ? "" : tp.getString(0, "1091"));
		} else if (response.getCode() == 4) {
			String contract = tp.getString(0, "1042");
			// An order reply with no contract number while the flag is still 0 is treated as
			// needing risk confirmation; the dialog's two listeners decide what happens next.
			if ((contract == null || contract.length() == 0) && "0".equals(confirmFlag)) {
				new AlertDialog.Builder(this).setTitle("风险提示").setMessage(tp.getString(0, "1208"))
						.setPositiveButton(R.string.confirm, new FundTransferConfirmYesListener(this))
						.setNegativeButton(R.string.cancel, new FundTransferConfirmNoListener(this)).show();
			} else {
				confirmFlag = "0";
				// After success all three inputs are cleared, so the next order starts from empty
				// fields.
				showWarnDialog("　　委托请求提交成功。合同号为：" + contract);
				productCodeEdit.setText("");
				productCodeOutEdit.setText("");
				sellNumEdit.setText("");
			}
		}
	}

	@Override
	public final void onNetworkUnavailable() {
		// Posted to the UI thread so the alert is built there, whichever thread reports the loss.
		runOnUiThread(new FundTransferRefreshTask(this, "　　网络中断，请设置网络连接。"));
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
