/*
 * Screen for changing the trading password. It shows the saved account masked and read-only, and
 * sends the old and new passwords in one request. On success it resets trade state, closes screen
 * 3050, opens TradeLogin and finishes with result 4097. The submit button is handled by
 * AccountPassSubmitListener.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class AccountPass extends WindowsManager {
	/**
	 * Indexed by showAlert. The messages cover an empty old, new or confirm field, a wrong old
	 * password, a confirm mismatch and an unchanged password.
	 */
	private static final String[] ALERTS = { "  没有填写“旧的密码”！", "  没有填写“新的密码”！", "  没有填写“确认密码”！",
			"  “旧的密码”填写错误！", "  “确认密码”与“新的密码”填写不一致！", "  “旧的密码”与“新的密码”一致！" };
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	@Override
	public void initLayout() {
		screenId = 3086;
		setContentView(R.layout.trade_accountpass);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("修改交易密码");
		EditText accountView = (EditText) findViewById(R.id.et1);
		accountView.setText(TradeDict.maskMiddle(TradeLogin.savedAccount));
		accountView.setFocusable(false);
		newPasswordEdit = (EditText) findViewById(R.id.et2);
		oldPasswordEdit = (EditText) findViewById(R.id.et3);
		confirmPasswordEdit = (EditText) findViewById(R.id.et4);
		findViewById(R.id.btn).setOnClickListener(new AccountPassSubmitListener(this));
	}

	public void showAlert(int k) {
		// Any index at or past the array length, such as 6, shows the request-submitting message
		// instead.
		Toast toast = Toast.makeText(this, k < ALERTS.length ? ALERTS[k] : "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void changePassword() {
		// The old password is sent under 1033 and the new one under 1031, with 1349 fixed to "1".
		// The confirm field is not sent.
		TradePacket packet = TradeDict.buildQuery("11108").put("1033", oldPasswordEdit.getText().toString())
				.put("1349", "1").put("1031", newPasswordEdit.getText().toString());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(packet.toBytes()) }, 21000, screenId), 2);
		// All three password fields are cleared right after sending, so the entered passwords do
		// not stay on screen.
		newPasswordEdit.setText("");
		oldPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}

	@Override
	public void onPacketReceived(NetworkResponse result) {
		TradePacket2[] ret = result.getTradePackets();
		// Only replies for request code 2 that carry data are handled; all others are ignored.
		if (ret == null || result.getCode() != 2) {
			return;
		}
		TradePacket pk = TradePacket.parse(ret[0].getData());
		if (!pk.isSuccess()) {
			showAlertDialog(pk.getMessage());
			return;
		}
		// Shows the server message from row 0, key 1208, and then sends the user back to log in.
		showToast(pk.getString(0, "1208"));
		TradeMenu.resetTradeState();
		finishScreen(3050);
		startScreen(TradeLogin.class);
		// The result is set before finish so the calling activity receives 4097.
		setResult(4097);
		finish();
	}

	@Override
	public void onNetworkUnavailable() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onOptionItem(int id) {
	}

	@Override
	public void buildOptionsMenu(Menu menu) {
	}
}
