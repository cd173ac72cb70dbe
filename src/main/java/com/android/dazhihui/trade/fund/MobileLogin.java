/*
 * SMS login screen. The user requests a verification code for an eleven-digit phone number, then
 * submits the code. The code is stored with the phone in TradeConfig.loginInfo and saved before
 * the trade login screen opens. The phone field is prefilled from the stored login info, and
 * replies to code requests only produce toasts.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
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

public class MobileLogin extends WindowsManager {
	EditText phoneEdit;
	EditText codeEdit;

	@Override
	public final void initLayout() {
		screenId = 3001;
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.trade_mobilelogin);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("手机登录");
		phoneEdit = (EditText) findViewById(R.id.et_mobileverifed);
		codeEdit = (EditText) findViewById(R.id.tl_et_confirm);
		if (TradeConfig.loginInfo != null && TradeConfig.loginInfo.length > 0) {
			phoneEdit.setText(TradeConfig.loginInfo[0]);
		}
		// The phone field is hidden only when the intent asks for it and a full eleven-character
		// number was prefilled; otherwise the user can still type one.
		if (extras != null && extras.getBoolean("hidden", false) && phoneEdit.getText().length() == 11) {
			phoneEdit.setVisibility(View.GONE);
		}
		findViewById(R.id.btn_mobileverifed).setOnClickListener(new MobileLoginSmsListener(this));
		findViewById(R.id.btn).setOnClickListener(new MobileLoginSubmitListener(this));
	}

	final void requestCode() {
		// Only the length is checked, so any eleven characters pass.
		if (phoneEdit.getText().length() != 11) {
			showToast("　　手机号码须为 11 位。");
			return;
		}
		TradePacket packet = new TradePacket("13028").put("2002", phoneEdit.getText().toString()).put("1205", "13");
		// Sent with action code 0; onPacketReceived does not check the code and shows a toast for
		// any reply that carries packets.
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(15, packet.toBytes()) }, 20000, screenId), 0);
	}

	final void submit() {
		if (phoneEdit.getText().length() != 11) {
			showToast("　　手机号码须为 11 位。");
		} else if (codeEdit.getText().length() == 0) {
			showToast("　　请输入短信验证码。");
		} else {
			TradeConfig cfg = new TradeConfig(this);
			// Replaces loginInfo entirely, phone first and code second, before saveRecord(43)
			// persists it; the config is closed before leaving.
			TradeConfig.loginInfo = new String[] { phoneEdit.getText().toString(), codeEdit.getText().toString(), "示例券商" };
			cfg.saveRecord(43);
			cfg.close();
			startScreen(TradeLogin.class);
			// This screen finishes after starting TradeLogin, so TradeLogin replaces it.
			finish();
		}
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (packets == null) {
			return;
		}
		TradePacket packet = TradePacket.parse(packets[0].getData());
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
