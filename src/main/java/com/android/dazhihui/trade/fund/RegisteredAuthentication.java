/*
 * Screen where the user types an authentication code and a confirmation code, then submits them.
 * The submit button's listener is given this activity, and server replies come back through
 * onPacketReceived. A reply with request code 2 shows the server's text: on failure its message;
 * on success field "1208", after which the trade session is cleared and the login page opens.
 * Pressing back also clears the session and returns to login. showAuthCodeError turns a check
 * result into a centered toast.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

/**
 * 绑定/注册用户认证
 */
public class RegisteredAuthentication extends WindowsManager {
	EditText authCodeInput;
	EditText confirmCodeInput;
	private Button submitButton;
	/**
	 * Holds the most recent key code seen by onKeyDown.
	 */
	int keyCode;

	@Override
	public final void initLayout() {// 初始化界面
		screenId = 3049;
		getIntent().getExtras();
		setContentView(R.layout.trade_registeredauthentication);

		authCodeInput = (EditText) findViewById(R.id.tl_et_authentication);
		confirmCodeInput = (EditText) findViewById(R.id.tl_et_confirm);
		submitButton = (Button) findViewById(R.id.btn);

		// The listener gets this activity, so it can read both inputs and call back into the
		// screen.
		submitButton.setOnClickListener(new RegisterSubmitListener(this));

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

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (packets != null) {
			// Only the first packet is decoded; any further packets in the same response are
			// ignored.
			String data = PacketCodec.decode(packets[0].getData()); // 返回数据流
			TradePacket p = TradePacket.parse(data);
			// Only request code 2 is handled; every other code is silently dropped.
			switch (response.getCode()) {
			case 2:
				if (!(p.isSuccess())) {
					Toast errorconnect = Toast.makeText(this, p.getMessage(), Toast.LENGTH_SHORT);
					errorconnect.setGravity(Gravity.CENTER, 0, 0);
					errorconnect.show();
				} else {
					Toast errorconnect = Toast.makeText(this, p.getString("1208"), Toast.LENGTH_SHORT);
					errorconnect.setGravity(Gravity.CENTER, 0, 0);
					errorconnect.show();

					// 绑定用户注册成功 返回登陆界面
					TradeDict.clearSession();
					TradeDict.openLoginPage(this);
					// Closing this screen after opening login means back from login does not
					// return here.
					finish();
				}
				break;
			}
		}
	}

	/**
	 * 根据校验结果提示用户
	 *
	 * @param isPass
	 *            0-参数为空，1-两次输入不同密码，2-长度有误，其他-正在注册
	 */
	public final void showAuthCodeError(int isPass) {
		// Codes 0, 1 and 2 are errors; any other value, for example 3, falls to the "registering,
		// please wait" toast.
		if (isPass == 0) {
			Toast errorconnect = Toast.makeText(this, "　　认证口令、确定口令都必须填写。", Toast.LENGTH_SHORT);
			errorconnect.setGravity(Gravity.CENTER, 0, 0);
			errorconnect.show();
		} else if (isPass == 1) {
			Toast errorconnect = Toast.makeText(this, "　　认证口令与确认口令不一致。", Toast.LENGTH_SHORT);
			errorconnect.setGravity(Gravity.CENTER, 0, 0);
			errorconnect.show();
		} else if (isPass == 2) {
			Toast errorconnect = Toast.makeText(this, "　　认证口令长度必须在6-10位之间。", Toast.LENGTH_SHORT);
			errorconnect.setGravity(Gravity.CENTER, 0, 0);
			errorconnect.show();
		} else {
			Toast errorconnect = Toast.makeText(this, "　　正在注册，请稍候……", Toast.LENGTH_SHORT);
			errorconnect.setGravity(Gravity.CENTER, 0, 0);
			errorconnect.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.debugPrint("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TradeDict.clearSession();
			TradeDict.openLoginPage(this);
			finish();
			break;
		}
		// The super call still runs after finish(), so default key handling applies too.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNetworkUnavailable() {
	}

	@Override
	public void initData() {
	}

}
