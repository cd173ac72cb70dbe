/*
 * SMS verification screen for a phone number already stored in TradeConfig.loginInfo. The user can
 * ask for a new code and then submit the one received. The code is saved with that phone before
 * the trade login screen replaces this one. No phone number is entered on this screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MobileVerifed extends WindowsManager {
	private EditText codeEdit;
	/**
	 * Keeps its initial value when loginInfo is null or empty; otherwise it holds the first stored
	 * entry.
	 */
	private String phone = "";

	@Override
	public final void initLayout() {
		screenId = 3005;
		setContentView(R.layout.trade_mobileverifed);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("短信验证");
		if (TradeConfig.loginInfo != null && TradeConfig.loginInfo.length > 0) {
			phone = TradeConfig.loginInfo[0];
		}
		codeEdit = (EditText) findViewById(R.id.tl_et_confirm);
		findViewById(R.id.btn_mobileverifed).setOnClickListener(new MobileVerifedRefreshListener(this));
		findViewById(R.id.btn).setOnClickListener(new MobileVerifedSubmitListener(this));
	}

	final void refresh() {
		// Resends the code request for the stored phone without any length check.
		TradePacket packet = new TradePacket("13028").put("2002", phone).put("1205", "13");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(15, packet.toBytes()) }, 20000, screenId), 0);
	}

	final void submit() {
		// Only an empty code is rejected; its content is not checked.
		if (codeEdit.getText().length() == 0) {
			showToast("　　请输入短信验证码。");
			return;
		}
		TradeConfig cfg = new TradeConfig(this);
		// Overwrites loginInfo with the phone, the typed code and a fixed third entry, then
		// persists it via saveRecord(43).
		TradeConfig.loginInfo = new String[] { phone, codeEdit.getText().toString(), "示例券商" };
		cfg.saveRecord(43);
		cfg.close();
		startScreen(TradeLogin.class);
		finish();
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (packets == null) {
			return;
		}
		TradePacket packet = TradePacket.parse(packets[0].getData());
		// Any reply with packets becomes a toast: a sent notice on success, otherwise the server
		// message.
		showToast(packet.isSuccess() ? "　　验证码已发送，请查收短信。" : packet.getMessage());
	}

	@Override
	public final void onNetworkUnavailable() {
		showToast("网络连接异常");
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onOptionItem(int id) {
	}
}
