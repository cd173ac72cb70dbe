/*
 * Form for on-exchange fund subscription. The screenId chosen at start decides the mode: the title
 * and button labels ("认购" or "申购") and the business type sent with each request. The product
 * lookup ("11102", tag 2), the chained "11110" query (tag 3) and the "11116" submission (tag 4)
 * follow the same path as IFundAtone. This form also reuses that class's setupAccounts and
 * selectExchange. selectedIndex, seatCode and queryCode are shared between these steps.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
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

public class IFundEntrust extends WindowsManager {
	EditText productCodeEdit, entrustNumEdit;
	TextView productNameView, productInfoView;
	Spinner accountSpinner;
	String queryCode;
	int selectedIndex;
	/**
	 * Stays "0" until a product lookup succeeds.
	 */
	private String seatCode = "0";

	/**
	 * Returns "5" only when screenId equals FUND_I_RENGOU_CONFIRM, and "10" otherwise. The info
	 * query and the submission both call this, so they always agree.
	 */
	private String businessType() {
		return screenId == TradeConfirmDialog.FUND_I_RENGOU_CONFIRM ? "5" : "10";
	}

	final void queryProduct() {
		TradePacket tp = TradeDict.buildQuery("11102").put("1003", "0").put("1036", queryCode);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void refresh(String message) {
		showAlertDialog(message);
	}

	final void showError(int type) {
		showAlertDialog(type == 0 ? "　　基金代码和委托金额都必须填写。" : "　　基金代码必须为6位。");
	}

	@Override
	public final void onRefreshData() {
		// selectedIndex must be a valid index into shareholderRows when the order is submitted.
		String[] account = TradeDict.shareholderRows[selectedIndex];
		TradePacket tp = TradeDict.buildQuery("11116").put("1026", businessType()).put("1021", account[0]).put("1019", account[1])
				.put("1003", seatCode).put("1036", productCodeEdit.getText().toString()).put("1041", "").put("1029", "1")
				.put("1040", entrustNumEdit.getText().toString());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	@Override
	public final void initLayout() {
		Bundle extras = getIntent().getExtras();
		// With no extras the offset is 0, which gives FUND_I_SHENGOU_CONFIRM. The "screenId" extra
		// is added as an offset, and only an offset that lands on FUND_I_RENGOU_CONFIRM switches
		// the mode.
		screenId = TradeConfirmDialog.FUND_I_SHENGOU_CONFIRM + (extras == null ? 0 : extras.getInt("screenId"));
		setContentView(R.layout.trade_fund_entrust);
		// The same test as businessType, so the labels always match the type that is sent.
		String name = screenId == TradeConfirmDialog.FUND_I_RENGOU_CONFIRM ? "认购" : "申购";
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("场内" + name);
		productCodeEdit = (EditText) findViewById(R.id.entrust_et1);
		entrustNumEdit = (EditText) findViewById(R.id.entrust_et2);
		entrustNumEdit.setHint(name + "金额");
		productNameView = (TextView) findViewById(R.id.entrust_tx2);
		productInfoView = (TextView) findViewById(R.id.entrust_tx5);
		accountSpinner = IFundAtone.setupAccounts(this, new IFundEntrustItemSelectedListener(this));
		productCodeEdit.addTextChangedListener(new IFundEntrustCodeWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText(name);
		button.setOnClickListener(new IFundEntrustSubmitListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (response.getCode() == -1369) {
			return;
		}
		// Only a lost submission (tag 4) warns the user, since its outcome is unknown.
		if (packets == null) {
			if (response.getCode() == 4) {
				refresh("　　网络连接异常，请查询今日委托，确认是否成功提交。");
			}
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2 && tp.getRowCount() > 0) {
			productNameView.setText(tp.getString(0, "1037"));
			seatCode = tp.getString(0, "1003");
			// Keeps the previous account index when no row has the returned exchange.
			selectedIndex = IFundAtone.selectExchange(accountSpinner, tp.getString(0, "1021"), selectedIndex);
			String[] account = TradeDict.shareholderRows[selectedIndex];
			TradePacket query = TradeDict.buildQuery("11110").put("1021", account[0]).put("1019", account[1]).put("1003", seatCode)
					.put("1036", queryCode).put("1041", "0").put("1078", "0").put("1247", "0").put("1026", businessType());
			sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] { new TradePacket2(query.toBytes()) }, 21000, screenId), 3);
		} else if (response.getCode() == 3) {
			// Shows "0" when the info reply has no rows.
			productInfoView.setText(tp.getRowCount() == 0 ? "0" : tp.getString(0, "1061"));
		} else if (response.getCode() == 4) {
			// The contract number is row 0's "1042" field. The inputs are then cleared for the
			// next order.
			showWarnDialog("　　委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
			productCodeEdit.setText("");
			entrustNumEdit.setText("");
		}
	}

	@Override
	public final void onNetworkUnavailable() {
		runOnUiThread(new IFundEntrustRefreshTask(this, "　　网络中断，请设置网络连接。"));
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
