/*
 * Recommends the app to a friend by phone number. sendRecommend packs the user's own number and
 * the number typed in phoneEdit into a 2908 request. onPacketReceived reads a status byte from the
 * 2908 reply: 0 clears the field and shows a success toast, and any other value shows a failure
 * toast. initLayout wires the two buttons to ToldFriendSendListener and ToldFriendCancelListener.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

// 告诉别人屏幕
public class ToldFriendScreen extends WindowsManager {
	private Button recommendButton;
	private Button closeButton;
	EditText phoneEdit;

	// 发送推荐请求，号码不足11位时使用默认号码
	void sendRecommend() {
		RequestPacket2 request = new RequestPacket2(2908);
		// userPhone must be non-null; a number shorter than 11 characters is replaced by the fixed
		// placeholder.
		if (AppGlobals.userPhone.length() < 11) {
			request.writeString("000-00000000");
		} else {
			request.writeString(AppGlobals.userPhone);
		}
		// The friend number goes as a one-element array, exactly as typed, with no format check.
		request.writeStringArray(new String[]{phoneEdit.getText().toString()});
		sendRequest(new RequestPacket(request, screenId), true);
		request.close();
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.toldfriend_layout);
		// Fixed screen id that tags the 2908 request.
		screenId = 2003;
		setFatherLayout(findViewById(R.id.tf_layout));
		recommendButton = (Button) findViewById(R.id.tf_btn1);
		closeButton = (Button) findViewById(R.id.tf_btn2);

		phoneEdit = (EditText) findViewById(R.id.tf_et1);
		TextView keyEdit = (TextView) findViewById(R.id.tf_tv1);
		keyEdit.setText(Functions.getCachedString(5));

		recommendButton.setOnClickListener(new ToldFriendSendListener(this));
		closeButton.setOnClickListener(new ToldFriendCancelListener(this));
	}

	@Override
	public final void onOptionItem(int optionId) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		// 解析
		byte[] buffer = response.getData(2908);
		if (buffer != null) {
			PacketReader reader = new PacketReader(buffer);
			// Any nonzero status counts as failure.
			int status = reader.readByte();

			if (status == 0) {
				// 成功
				phoneEdit.setText("");
				Toast.makeText(this, "推荐成功，系统会用短信息形式通知您的好友。", Toast.LENGTH_SHORT).show();
			} else {
				// 失败
				Toast.makeText(this, "推荐失败，您的号码有误，或者您还不是注册用户。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}

}
