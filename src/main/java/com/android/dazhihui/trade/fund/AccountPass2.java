/*
 * Lets a logged-in user change the fund password. initLayout shows the saved account masked and
 * read-only, and wires the submit button to a listener that receives this screen.
 * submitPasswordChange sends the old and new passwords as one trade request and empties the
 * inputs. onPacketReceived reports the server's answer in an alert dialog, or shows a toast if no
 * packets came back. showInputError maps a numeric code to a centered toast.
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
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * 修改资金密码
 * 
 */
public class AccountPass2 extends WindowsManager {

	private EditText accountView;// 资金账号
	EditText newPassField;// 新的密码
	EditText oldPassField;// 旧的密码
	EditText confirmPassField;// 确认密码引用
	private CustomTitle titleBar;// 标题
	/**
	 * Holds the most recent key code that onKeyDown received.
	 */
	int lastKeyCode;

	@Override
	public void initLayout() {
		// screenId goes into every RequestPacket built in submitPasswordChange.
		screenId = 3153;
		setContentView(R.layout.trade_accountpass);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("修改资金密码");

		accountView = (EditText) findViewById(R.id.et1);
		newPassField = (EditText) findViewById(R.id.et2);
		oldPassField = (EditText) findViewById(R.id.et3);
		confirmPassField = (EditText) findViewById(R.id.et4);
		// The account comes from the login result and is masked by TradeDict.maskMiddle.
		// setFocusable(false) keeps the field from taking focus, so the user cannot edit it.
		accountView.setText(TradeDict.maskMiddle(TradeLogin.savedAccount));// 得到登录返回的资金账号
		accountView.setFocusable(false);

		Button newsBtn = (Button) findViewById(R.id.btn);
		newsBtn.setOnClickListener(new AccountPass2SubmitListener(this));

	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.debugPrint("keyCode=" + keyCode);
		lastKeyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPacketReceived(NetworkResponse result) {// 接收响应返回
		TradePacket2[] ret = result.getTradePackets();
		// Responses with code -1369 are ignored. When no packets arrive, a toast is shown only for
		// code 2, the tag that submitPasswordChange sends with its request.
		if (result.getCode() == -1369) {// 不处理
		} else if (ret == null) {
			if (result.getCode() == 2) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试。",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			// Only the first returned packet is parsed.
			TradePacket pk = TradePacket.parse(ret[0]
					.getData());// 交易结果
			if (result.getCode() == 2) {
				if (pk.isSuccess()) {// 交易成功
					// On success the dialog shows field "1208" of row 0. On failure it shows the
					// packet's own message.
					showAlertDialog(pk.getString(0, "1208"));// 返回交易成功信息

				} else {// /交易失败
					showAlertDialog(pk.getMessage());
				}

			}
		}

	}

	@Override
	public void onOptionItem(int id) {

	}

	@Override
	public void buildOptionsMenu(Menu menu) {

	}

	@Override
	public void onNetworkUnavailable() {

	}

	/**
	 * 提交后往服务器发出交易请求
	 */
	public void submitPasswordChange() {

		String oldPwd = oldPassField.getText().toString();
		String newPwd = newPassField.getText().toString();

		// The old password goes under "1033", the new one under "1031", and "1349" is fixed to
		// "0". The confirm field is never sent.
		TradePacket qPacket = TradeDict.buildQuery("11108");

		qPacket.put("1033", oldPwd);
		qPacket.put("1349", "0");
		qPacket.put("1031", newPwd);

		TradePacket2 request = new TradePacket2(
				qPacket.toBytes());

		sendRequestWithDialog(new RequestPacket(
				new TradePacket2[] { request }, 21000, screenId),2);

		// The inputs are cleared as soon as the request is queued, so after a failed reply the
		// user must type all three passwords again.
		newPassField.setText("");
		oldPassField.setText("");
		confirmPassField.setText("");

	}

	/**
	 * 提交时，用户可能输入不符合标准的字符
	 * 
	 * @param k
	 */
	public void showInputError(int k) {
		// Codes 0 to 2 mean an empty old, new or confirm field, 3 means a wrong old password, 4
		// means confirm differs from new, and 5 means old equals new. Any other value, for example
		// 6 or -1, shows the "submitting" message.
		if (k == 0) {
			Toast toast = Toast.makeText(this, "  没有填写“旧的密码”！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (k == 1) {
			Toast toast = Toast.makeText(this, "  没有填写“新的密码”！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (k == 2) {
			Toast toast = Toast.makeText(this, "  没有填写“确认密码”！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (k == 3) {
			Toast toast = Toast.makeText(this, "  “旧的密码”填写错误！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (k == 4) {
			Toast toast = Toast.makeText(this, "  “确认密码”与“新的密码”填写不一致！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (k == 5) {
			Toast toast = Toast.makeText(this, "  “旧的密码”与“新的密码”一致！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
}
