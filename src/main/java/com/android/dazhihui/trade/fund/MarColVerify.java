/*
 * Verification step before collateral transfer. The user enters an ordinary fund account and
 * trading password, and submit sends them in request 12156 tagged with action code 2. A successful
 * reply sets the static verified flag, opens MarColTransfer and closes this screen. A failed reply
 * shows the server message and leaves the user here to retry.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MarColVerify extends WindowsManager {
	/**
	 * Process-wide flag that is set true on success and never reset in this class, so it outlives
	 * this screen.
	 */
	public static boolean verified = false;
	private EditText accountEdit, passwordEdit;

	/**
	 * Static helper that takes the screen as its argument; both fields must be non-empty before
	 * anything is sent.
	 */
	static void submit(MarColVerify verify) {
		String account = verify.accountEdit.getText().toString();
		String password = verify.passwordEdit.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			verify.showAlertDialog("　　普通资金帐号和交易密码都必须填写。");
			return;
		}
		TradePacket tp = TradeDict.buildQuery("12156").put("1016", account).put("1030", password);
		verify.sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, verify.screenId), 2);
	}

	@Override
	public final void initLayout() {
		screenId = 3172;
		setContentView(R.layout.trade_marcolverify);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("担保品划转验证");
		accountEdit = (EditText) findViewById(R.id.et1);
		accountEdit.setHint("普通资金帐号");
		passwordEdit = (EditText) findViewById(R.id.et2);
		passwordEdit.setHint("交易密码");
		((Button) findViewById(R.id.btn)).setOnClickListener(new MarColVerifyClickListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Only code 2 replies belong to this screen; a code 2 reply without packets is reported as
		// a connection failure.
		if (response.getCode() != 2) {
			return;
		}
		if (packets == null) {
			showAlertDialog("　　连接失败，请重试!");
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
			return;
		}
		verified = true;
		// The next screen starts before this one finishes, so the user lands on the transfer
		// screen and this screen is no longer on the back stack.
		startScreen(MarColTransfer.class);
		finish();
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
