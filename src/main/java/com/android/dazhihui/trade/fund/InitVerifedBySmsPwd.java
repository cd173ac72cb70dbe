/*
 * Collects an 11-digit mobile number, sends it to the trade server in one request, and on a
 * successful reply saves it into the shared TradeConfig.loginInfo array and closes the screen.
 * initLayout wires the input and hands button clicks to InitVerifedBySmsPwdClickListener,
 * submitPhoneNumber checks the input and sends the request, and onPacketReceived handles the
 * reply. The phoneNumber field carries the submitted number from the request to the reply handler,
 * which saves that value.
 */
package com.android.dazhihui.trade.fund;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.weltevik.dzh.R;

public class InitVerifedBySmsPwd extends WindowsManager {

	private EditText phoneInput;
	private boolean busy = false;
	private String phoneNumber;

	@Override
	public final void initLayout() {
		getIntent().getExtras();
		screenId = 3000;
		setContentView(R.layout.trade_initverifed);
		phoneInput = (EditText) findViewById(R.id.et_mobileverifed);

		// The length filter caps input at 11 characters, so the later length check only has to
		// catch shorter input; for example, 10 digits shows the 11-digit message.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		phoneInput.setFilters(filters);
		Button button = (Button) findViewById(R.id.btn_mobileverifed);
		button.setOnClickListener(new InitVerifedBySmsPwdClickListener(this));
	}

	// 验证手机号
	public final void submitPhoneNumber() {
		phoneNumber = phoneInput.getText().toString();
		String msg = "";
		if (phoneNumber.length() == 0) {
			msg = "　　手机号码必须填写。";
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} else if (phoneNumber.length() != 11) {
			msg = "　　手机号码须为 11 位。";
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} else {
			TradePacket packet = new TradePacket("13028");
			// 手机号码
			packet.put("2002", phoneNumber);
			packet.put("1205", "13");
			TradePacket2[] packets = { new TradePacket2(15,
					packet.toBytes()) };
			// Sent with the screenId of 3000 set in initLayout; the answer arrives in
			// onPacketReceived.
			RequestPacket request = new RequestPacket(packets, 20000,
					screenId);
			sendRequestWithDialog(request, 0);
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		int serverId = response.getCode();
		// Returns without any feedback for response code -1369 or when no trade packets came back;
		// otherwise only the first packet is read.
		if (serverId == -1369 || packets == null) {
			return;
		}
		TradePacket packet = TradePacket.parse(packets[0].getData());
		System.out.println(packet);
		if (!packet.isSuccess()) {
			TradeDict.setTradeData((TradePacket) null);
			Toast.makeText(this, packet.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			//保存手机号
			saveMobile(phoneNumber);
			Toast.makeText(this, "注册成功,请查收短信验证码 。",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void saveMobile(String phoneNumber2) {
		TradeConfig helper = new TradeConfig(this);
		// Recreates the array when it is missing or shorter than 3, so indices 0 to 2 can be
		// written; saveRecord then stores it and the helper is closed.
		if (TradeConfig.loginInfo == null || TradeConfig.loginInfo.length < 3) {
			TradeConfig.loginInfo = new String[3];
		}
		TradeConfig.loginInfo[0] = phoneNumber;
		TradeConfig.loginInfo[1] = "";
		TradeConfig.loginInfo[2] = "示例券商";
		helper.saveRecord(43);
		helper.close();
		
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void onOptionItem(int index) {

	}

	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, but false is returned for every key, so no key is reported as
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
