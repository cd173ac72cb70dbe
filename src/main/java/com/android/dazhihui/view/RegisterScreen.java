/*
 * Drives the registration and login screens, choosing which layout to show from the "screenId"
 * intent extra and talking to the server through numbered request packets. Each show method sets
 * screenStep, inflates a layout and wires click listeners that call back into this screen's static
 * helpers. Requests go out through sendRequest, and onPacketReceived checks a response for each
 * packet id in turn (2903, 2904, 2910, 2936, 2949), updating AppGlobals and PreferenceStore and
 * often opening WarnActivity with a type code. retryFlag is shared between sendCheckCodeRequest,
 * sendLoginRequest and the 2936 handler, and decides whether a login result opens WarnActivity or
 * returns to the second word layout.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.MenuGroup;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

import java.util.Random;

/**
 * Screen ids 500 to 504 select the flow, and the 2910 handler writes into the list views, so they
 * must have been bound by showRegisterListLayout first.
 */
public class RegisterScreen extends WindowsManager {
	EditText accountField;
	EditText accountEdit;
	private Button accountLoginButton;
	private Button accountRegisterButton;
	private Button exitButton;
	EditText passwordEdit;
	EditText passwordField;
	private Button registerButton;
	/**
	 * Stays 0 for a direct login and is set to 1 by sendCheckCodeRequest; clearRetryFlag puts it
	 * back to 0.
	 */
	int retryFlag = 0;
	/**
	 * Holds the current layout step: 2 SMS, 3 account list, 4 both word layouts, 5 account login,
	 * 6 one-key registration.
	 */
	int screenStep;
	Button smsSendButton;
	EditText smsCodeEdit;
	Button smsVerifyButton;
	/**
	 * Every putString, putLong or putInt on this store is followed by close before the next write.
	 */
	PreferenceStore settingsStore;
	private TextView ddeView;
	private TextView fxjView;
	private TextView gpcView;
	private TextView bsView;
	private TextView hjncView;
	private TextView levelView;
	private TextView pointsView;
	private TextView nicknameView;
	private TextView lv2ShView;
	private TextView lv2View;
	private TextView wmzsView;
	private TextView whscView;
	private TextView ggscView;
	private TextView zbView;
	private TextView jdtjView;
	private TextView yjView;
	private TextView zjjgView;
	private TextView usernameView;
	/**
	 * Parsed with Integer.parseInt in sendCheckCodeRequest, so it must hold a decimal int by then.
	 */
	String userId="";
	/**
	 * userName and password are the login credentials; after a successful login they are copied
	 * into AppGlobals.channelId and AppGlobals.phoneModel and saved.
	 */
	String userName="";
	String password="";

	/**
	 * Binds the text views that the 2910 and login handlers fill with points, level and permission
	 * states.
	 */
	private void showRegisterListLayout() {
		this.screenStep = 3;
		setContentView(R.layout.registerlist_layout);
		findViewById(R.id.registerlist_upbar);
		this.zjjgView = (TextView) findViewById(R.id.rl_tx_zjjg);
		this.yjView = (TextView) findViewById(R.id.rl_tx_yj);
		this.jdtjView = (TextView) findViewById(R.id.rl_tx_jdtj);
		this.zbView = (TextView) findViewById(R.id.rl_tx_zb);
		this.ggscView = (TextView) findViewById(R.id.rl_tx_ggsc);
		this.whscView = (TextView) findViewById(R.id.rl_tx_whsc);
		this.wmzsView = (TextView) findViewById(R.id.rl_tx_wmzs);
		this.lv2View = (TextView) findViewById(R.id.rl_tx_lv2);
		this.lv2ShView = (TextView) findViewById(R.id.rl_tx_lv2_sh);
		this.nicknameView = (TextView) findViewById(R.id.rl_tx_hm);
		this.pointsView = (TextView) findViewById(R.id.rl_tx_jf);
		this.levelView = (TextView) findViewById(R.id.rl_tx_lv);
		this.bsView = (TextView) findViewById(R.id.rl_tx_bs);
		this.hjncView = (TextView) findViewById(R.id.rl_tx_hjnc);
		this.usernameView = (TextView) findViewById(R.id.rl_tx_yhm);
		this.gpcView = (TextView) findViewById(R.id.rl_tx_gpc);
		this.ddeView = (TextView) findViewById(R.id.rl_tx_dde);
		this.fxjView = (TextView) findViewById(R.id.rl_tx_fxj);
		TableRow gpcRow = (TableRow) findViewById(R.id.rl_row_gpc);
		// hasCache is set by the 2949 handler, and only when the server returned at least three
		// menu groups.
		if (AppGlobals.hasCache) {
			gpcRow.setVisibility(TableRow.VISIBLE);
		} else {
			gpcRow.setVisibility(TableRow.INVISIBLE);
		}
	}

	/**
	 * Shares step 4 with showWordLayout, and shows the bound phone number from AppGlobals.deviceId
	 * in bold, sized by AppGlobals.maxItems.
	 */
	private void showWord2Layout() {
		this.screenStep = 4;
		setContentView(R.layout.register_word2_layout);
		findViewById(R.id.rgww_upbar);
		Button word2Button = (Button) findViewById(R.id.rgww_btn1);
		TextView phoneText = (TextView) findViewById(R.id.rgww_tv2);
		phoneText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		phoneText.setTextSize(AppGlobals.maxItems);
		phoneText.setText(AppGlobals.deviceId);
		phoneText.setTextColor(-3897841);
		word2Button.setOnClickListener(new Word2ButtonListener(this));
		((ImageView) findViewById(R.id.rgww_btn2)).setOnClickListener(new 
				RegisterServiceCallClickListener(this));
		findViewById(R.id.rgww_button);
	}
	/**
	 * 请输入账号和密码
	 */
	private void showAccountLoginLayout() {
		// Shows the account login form, with checkbox state derived from the stored flags.
		this.screenStep = 5;
		setContentView(R.layout.register_accountlogin);
		this.accountEdit = (EditText) findViewById(R.id.regaccunt_et1);
		this.passwordEdit = (EditText) findViewById(R.id.regaccunt_et2);
		this.accountLoginButton = (Button) findViewById(R.id.regaccunt_btn1);
		this.accountRegisterButton = (Button) findViewById(R.id.regaccunt_btn2);
		((TextView) findViewById(R.id.regaccunt_txt5)).setText(Functions.getCachedString(3));
		((ImageView) findViewById(R.id.regaccunt_btn8)).setOnClickListener(new 
				RegisterPhoneCallClickListener(this));
		CheckBox saveBox = (CheckBox) findViewById(R.id.regaccunt_cb2);
		// A stored value of 1 means the box starts unchecked; any other value checks it.
		if(AppGlobals.rememberAccount == 1) {
			saveBox.setChecked(false);
		}else {
			saveBox.setChecked(true);
		}
		CheckBox autoLoginBox = (CheckBox) findViewById(R.id.regaccunt_cb);
		// Unless auto login is off (1), the save box is forced on and rememberAccount is reset to
		// 0, so the fields below get prefilled.
		if(AppGlobals.autoLoginChoice == 1) {
			autoLoginBox.setChecked(false);
		}else {
			autoLoginBox.setChecked(true);
			saveBox.setChecked(true);
			AppGlobals.rememberAccount = 0;
		}
		saveBox.setOnCheckedChangeListener(new AccountSaveCheckListener(this, autoLoginBox, saveBox));
		autoLoginBox.setOnCheckedChangeListener(new AccountAutoLoginCheckListener(this, saveBox));
		// These two lookups fetch the same views as accountEdit and passwordEdit.
		this.accountField = (EditText) findViewById(R.id.regaccunt_et1);
		this.passwordField = (EditText) findViewById(R.id.regaccunt_et2);
		// channelId and phoneModel hold the user name and password saved by the 2936 handler.
		if(AppGlobals.rememberAccount == 0) {
			this.accountField.setText(AppGlobals.channelId);
			this.passwordField.setText(AppGlobals.phoneModel);
		}
		this.accountLoginButton.setOnClickListener(new AccountLoginListener(this));
		this.accountRegisterButton.setOnClickListener(new RegisterWebClickListener(this));
	}

	/**
	 * Sends an empty 2910 packet; the reply fills the points, level and permission rows of the
	 * list layout.
	 */
	void requestAccountInfo() {
		RequestPacket2 requestPacket = new RequestPacket2(2910);
		sendRequest(new RequestPacket(requestPacket, this.screenId), true);
		requestPacket.close();
	}

	/**
	 * Bundles a 2936 login packet and a 2949 menu packet into one request under id 500, so a
	 * single response can run both handlers in onPacketReceived.
	 */
	final void sendLoginRequest() {
		RequestPacket2[] packets = new RequestPacket2[2];
		RequestPacket2 loginPacket = new RequestPacket2(2936);

		// a user id shorter than 2 characters is sent as the default id
		if (AppGlobals.appVersion.length() < 2) {
			loginPacket.writeInt(100000);
		} else {
			// Integer.parseInt throws NumberFormatException if appVersion has two or more
			// characters but is not a decimal int.
			loginPacket.writeInt(Integer.parseInt(AppGlobals.appVersion));
		}
		// A phone number shorter than 11 characters is sent as an empty string.
		if (AppGlobals.deviceId.length() < 11) {
			loginPacket.writeString("");
		} else {
			loginPacket.writeString(AppGlobals.deviceId);
		}
		if (this.userName.length() == 0) {
			loginPacket.writeString("");
		} else {
			loginPacket.writeString(this.userName);
		}
		if (this.password.length() == 0) {
			loginPacket.writeString("");
		} else {
			loginPacket.writeString(this.password);
		}
		packets[0] = loginPacket;
		packets[1] = new RequestPacket2(2949);
		RequestPacket request = new RequestPacket(packets, 500);
		// The second sendRequest argument is true only for a direct login (retryFlag 0) and false
		// after the code check.
		if (this.retryFlag == 0) {
			sendRequest(request, true);
		} else {
			sendRequest(request, false);
		}
	}

	/**
	 * Resets retryFlag so that the next login reply opens WarnActivity instead of the second word
	 * layout.
	 */
	static void clearRetryFlag(RegisterScreen screen) {
		screen.retryFlag = 0;
	}

	// sends the entered code together with the phone number for checking
	static void sendCheckCodeRequest(RegisterScreen screen) {
		// Sets retryFlag before sending, so a login chained from the 2904 reply on screen 503 is
		// sent with false and ends in showWord2Layout.
		screen.retryFlag = 1;
		RequestPacket2 requestPacket = new RequestPacket2(2904);
		requestPacket.writeInt(Integer.parseInt(screen.userId));
		requestPacket.writeString(AppGlobals.deviceId);
		screen.sendRequest(new RequestPacket(requestPacket, screen.screenId), true);
		requestPacket.close();
	}

	// counts the set permission bits below the given bit to find its entry in the value table
	public static int getPermissionValue(int bit) {
		int i = 0;
		int count = 0;
		while (i < bit) {
			if ((AppGlobals.limits >>> i & 1) == 1) {
				++count;
			}
			++i;
		}

		int result = count >= AppGlobals.limitValues.length ? 0 : AppGlobals.limitValues[count];
		return result;
	}

	/**
	 * Sends the phone number as a 2903 packet; the reply sign is only printed to the debug log.
	 */
	static void sendRegisterRequest(RegisterScreen screen) {
		RequestPacket2 requestPacket = new RequestPacket2(2903);
		requestPacket.writeString(AppGlobals.deviceId);
		screen.sendRequest(new RequestPacket(requestPacket, screen.screenId), true);
		requestPacket.close();
	}

	/**
	 * Step 2: the send and verify buttons get listeners that receive this screen to drive the SMS
	 * exchange.
	 */
	static void showSmsLayout(RegisterScreen screen) {
		screen.screenStep = 2;
		screen.setContentView(R.layout.sms_layout);
		screen.findViewById(R.id.sms_upbar);
		screen.smsSendButton = (Button) screen.findViewById(R.id.sms_btn1);
		screen.smsVerifyButton = (Button) screen.findViewById(R.id.sms_btn2);
		screen.smsCodeEdit = (EditText) screen.findViewById(R.id.sms_et1);
		((ImageView) screen.findViewById(R.id.sms_btn3)).setOnClickListener(new RegisterHotlineClickListener(screen));
		screen.findViewById(R.id.sms_button);
		screen.smsSendButton.setOnClickListener(new SmsSendClickListener(screen));
		screen.smsVerifyButton.setOnClickListener(new SmsVerifyClickListener(screen));
	}

	/**
	 * Step 6: the verify and submit listeners both get the same phone EditText, so they read its
	 * current text when clicked.
	 */
	public final void showOneKeyLayout() {
		this.screenStep = 6;
		this.setContentView(R.layout.registeronekey_layout);
		this.findViewById(R.id.regok_upbar);
		Button submitButton = (Button) this.findViewById(R.id.regok_btn1);
		Button btn_verify = (Button) this.findViewById(R.id.regok_btn2);
		EditText phoneEdit = (EditText) this.findViewById(R.id.regok_et1);
		btn_verify.setOnClickListener(new RegisterCodeClickListener(this,phoneEdit));
		submitButton.setOnClickListener(new RegisterPhoneSubmitClickListener(this,phoneEdit));
		((ImageView) this.findViewById(R.id.regok_btn8)).setOnClickListener(new RegisterDialClickListener(this));
		this.findViewById(R.id.regok_button);
	}

	/**
	 * The button labels are set here in code, after the listeners are attached.
	 */
	public final void showWordLayout() {
		this.screenStep = 4;
		this.setContentView(R.layout.registerword_layout);
		this.registerButton = (Button) this.findViewById(R.id.registerword_btn1);
		this.exitButton = (Button) this.findViewById(R.id.registerword_btn2);
		((TextView) this.findViewById(R.id.register_dialog1)).setText(Functions.getCachedString(8));
		this.registerButton.setOnClickListener(new RegisterSmsClickListener(this));
		this.registerButton.setText("注册");
		this.exitButton.setOnClickListener(new WordExitListener(this));
		this.exitButton.setText("退出");
	}

	@Override
	public final void initLayout() {
		this.settingsStore = new PreferenceStore(this);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.screenId = extras.getInt("screenId");
		}

		if (this.screenId != 500) {
			if (this.screenId != 502) {
				if (this.screenId == 501) {
					this.showOneKeyLayout();
					return;
				}

				if (this.screenId == 503) {
					// Without a bound phone number or a user id, screen 503 falls back to one-key
					// registration.
					if(AppGlobals.deviceId.length()==0 || AppGlobals.appVersion.length()==0){
						showOneKeyLayout();
						return;
					}
					showWord2Layout();
					return;
				}

				if (this.screenId == 504) {
					if(AppGlobals.deviceId.length()==0 || AppGlobals.appVersion.length()==0){
						// With no bound phone, the account list is shown only when auto login is
						// on and a saved name and password both exist; otherwise the login form is
						// shown.
						if(AppGlobals.autoLoginChoice == 1 || AppGlobals.channelId.length()==0 || AppGlobals.phoneModel.length()==0){
							showAccountLoginLayout();
							return;
						}
						showRegisterListLayout();
						requestAccountInfo();
						return;
					}
					// With a bound phone number and user id, the list is shown and its data
					// requested straight away.
					showRegisterListLayout();
					requestAccountInfo();
					return;
				}
			}
			this.showAccountLoginLayout();
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		byte[] payload = response.getData(2903);
		if (payload != null) {
			Functions.debugPrint("register sign = " + new PacketReader(payload).readInt());
		}
		
		payload = response.getData(2904);
		if (payload != null) {
			PacketReader reader = new PacketReader(payload);
			int sign = reader.readInt();
			// A 0 sign is followed by the user id int, a long permission mask and an int array of
			// permission values, read in that order.
			if (sign == 0) {
				this.settingsStore.putString("PHONE_NUMBER", AppGlobals.deviceId);
				this.settingsStore.close();
				// The new user id is kept in AppGlobals.appVersion, which sendLoginRequest later
				// sends as the login id.
				AppGlobals.appVersion = "" + reader.readInt();
				this.settingsStore.putString("USER_ID", AppGlobals.appVersion);
				this.settingsStore.close();
				this.settingsStore.putString("SYSTEM_ID", String.valueOf(AppGlobals.systemId) + "A");
				this.settingsStore.close();

				long limits = reader.readLong();
				int[] limitValues = reader.readIntArray();
				// On screen 503 the mask and values are read only to advance the reader; the
				// chained login reply then sets AppGlobals.limits and limitValues.
				if(this.screenId != 503){
					AppGlobals.limits = limits;
					AppGlobals.limitValues = limitValues;
					this.settingsStore.putLong("LIMITS", AppGlobals.limits);
					this.settingsStore.close();
				}
				if(this.screenId == 503){
					this.sendLoginRequest();
				}
			}else{
				// Any failure clears the phone number; signs 2 and 4 give warning type 8, every
				// other nonzero sign type 9.
				switch (sign) {
				case 2:
				case 4:
					{
						AppGlobals.deviceId = "";
						Bundle bundle = new Bundle();
						bundle.putInt("type", 8);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, WarnActivity.class);
						this.startActivity(intent);
						break;
					}
				default:
					{
						AppGlobals.deviceId = "";
						Bundle bundle = new Bundle();
						bundle.putInt("type", 9);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, WarnActivity.class);
						this.startActivity(intent);
						break;
					}
				}
			}
			Functions.debugPrint("CHECK sign = " + sign);
		}
		
		payload = response.getData(2910);
		if (payload != null) {
			PacketReader reader = new PacketReader(payload);
			// Reads points before level; the list views must be bound or these setText calls fail.
			int points = reader.readInt();
			int level = reader.readInt();
			Functions.debugPrint("积分 = " + points);
			Functions.debugPrint("等级 = " + level);
			this.levelView.setText(String.valueOf(level));
			this.pointsView.setText(String.valueOf(points));

			if (AppGlobals.deviceId.length() > 0) {
				this.nicknameView.setText(AppGlobals.deviceId);
			}else {
				this.nicknameView.setText("未绑定");
			}

			// When limitValues is still null, every permission row keeps its previous text.
			if (AppGlobals.limitValues != null) {
				int value;
				// dated permissions are packed as year (from 2000), month and day bit fields
				if ((int) ((AppGlobals.limits >>> 7) & 1) == 1) {
					value = getPermissionValue(7);
					this.lv2View.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.lv2View.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 8) & 1) == 1) {
					value = getPermissionValue(8);
					this.lv2ShView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.lv2ShView.setText("无权限");
				}
				// Bits 0 to 6 are plain on/off flags shown as open or none, with no value table
				// lookup.
				if ((int) ((AppGlobals.limits >>> 0) & 1) == 1) {
					this.wmzsView.setText("权限开放");
				}else{
					this.wmzsView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 1) & 1) == 1) {
					this.whscView.setText("权限开放");
				}else{
					this.whscView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 2) & 1) == 1) {
					this.ggscView.setText("权限开放");
				}else{
					this.ggscView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 3) & 1) == 1) {
					this.zbView.setText("权限开放");
				}else{
					this.zbView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 4) & 1) == 1) {
					this.jdtjView.setText("权限开放");

				}else{
					this.jdtjView.setText("无权限");
				}
				// Bit 6 drives yjView and bit 5 drives zjjgView, so the checks here are not in bit
				// order.
				if ((int) ((AppGlobals.limits >>> 6) & 1) ==1) {
					this.yjView.setText("权限开放");
				}else{
					this.yjView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 5) & 1) == 1) {
					this.zjjgView.setText("权限开放");
				}else{
					this.zjjgView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 9) & 1) == 1) {
					value = getPermissionValue(9);
					this.bsView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.bsView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 10) & 1) == 1) {
					value = getPermissionValue(10);
					this.hjncView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.hjncView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 11) & 1) == 1) {
					value = getPermissionValue(11);
					this.gpcView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.gpcView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 12) & 1) == 1) {
					value = getPermissionValue(12);
					this.ddeView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.ddeView.setText("无权限");
				}
				if ((int) ((AppGlobals.limits >>> 13) & 1) == 1) {
					value = getPermissionValue(13);
					this.fxjView.setText((2000 + (value >>> 16 & 127)) + "/" + (value >>> 23 & 15) + "/" + (value >>> 27 & 31));
				}else{
					this.fxjView.setText("无权限");
				}
				// channelId holds the saved login user name.
				if(AppGlobals.channelId.length() > 0) {
					this.usernameView.setText(AppGlobals.channelId);
				}else{
					this.usernameView.setText("");
				}
			}
		}
		
		payload = response.getData(2936);
		if (payload != null) {
			PacketReader reader = new PacketReader(payload);
			// Signs 0, 7 and 10 count as a login: all but 10 carry a long key, and all three save
			// the credentials and give warning type 7. Sign 6 gives 15, signs 8 and 9 give 26, and
			// anything else gives 13; only 6, 9 and the non-10 login signs read the key.
			int sign = reader.readInt();
			Functions.debugPrint("LOGIN sign = " + sign);
			int warnType;
			if(sign == 0 || sign == 7 || sign == 10){
				if(sign != 10){
					AppGlobals.startTimeMs = reader.readLong();
					Functions.debugPrint("key = " + AppGlobals.startTimeMs);
				}
				AppGlobals.channelId = this.userName;
				AppGlobals.phoneModel = this.password;
				this.settingsStore.putString("USER_NAME", AppGlobals.channelId);
				this.settingsStore.close();
				this.settingsStore.putString("USER_PASSWORD", AppGlobals.phoneModel);
				this.settingsStore.close();
				AppGlobals.autoLoginChoice = 0;
				warnType = 7;
			}else if(sign == 6){
				AppGlobals.startTimeMs = reader.readLong();
				Functions.debugPrint("key = " + AppGlobals.startTimeMs);
				warnType = 15;
			}else if(sign == 9){
				AppGlobals.startTimeMs = reader.readLong();
				AppGlobals.autoLoginChoice = 0;
				warnType = 26;
			}else if(sign == 8){
				warnType = 26;
			}else{
				warnType = 13;
			}

			// The IS_VIP flag is saved as 1 only for signs 0 and 7, so a sign 10 login stores 0.
			if (sign == 0 || sign == 7) {
				AppGlobals.retryCount = 1;
				this.settingsStore.putInt("IS_VIP", AppGlobals.retryCount);
				this.settingsStore.close();
			} else {
				AppGlobals.retryCount = 0;
				this.settingsStore.putInt("IS_VIP", AppGlobals.retryCount);
				this.settingsStore.close();
			}
			// Every sign is followed by the mask, the value array and the tab titles, so the
			// reader must already sit after the key when the sign includes one.
			AppGlobals.limits = reader.readLong();
			Functions.debugPrint("Globe.limits = " + AppGlobals.limits);
			AppGlobals.limitValues = reader.readIntArray();
			int tabCount = reader.readShort();
			int i;
			for (i = 0; i < tabCount; ++i) {
				int tabIndex = reader.readInt();
				String tabText = reader.readString();
				// Titles whose index is not below the tabTitles length are read but dropped.
				if (tabIndex < AppGlobals.tabTitles.length) {
					AppGlobals.tabTitles[tabIndex] = tabText;
				}
			}

			// A direct login reports the result through WarnActivity and registers this screen
			// with it; after a code check only screen 503 reacts, by redisplaying the second word
			// layout.
			if (this.retryFlag == 0) {
				WarnActivity.setScreen(this);
				Bundle bundle = new Bundle();
				bundle.putInt("type", warnType);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				this.startActivity(intent);
			} else if (this.screenId == 503) {
				showWord2Layout();
			}

		}

		payload = response.getData(2949);
		if (payload != null) {
			if(payload.length == 0){
				AppGlobals.hasCache = false;
			}
			PacketReader reader = new PacketReader(payload);
			// Each group has a title, a code, a short type and an item count, followed by its
			// items.
			int groupCount = reader.readShort();
			int[] tabTypes = new int[5];
			// The array takes the full server count, but only the first three slots are filled, so
			// any slots from index 3 on stay null.
			AppGlobals.menuGroups = new MenuGroup[groupCount];
			int listIndex = InitScreen.categoryNames.length;
			// at most three groups are shown
			if (groupCount >= 3) {
				groupCount = 3;
				AppGlobals.hasCache = true;
			}else{
				AppGlobals.hasCache = false;
			}

			int group;
			for (group = 0; group < groupCount; ++group) {
				String title = reader.readString();
				String code = reader.readString();
				int type = reader.readShort();
				AppGlobals.menuGroups[group] = new MenuGroup(title, code, type, -1);
				// Group types 1 to 4 map to tab types 2 to 5; any other type leaves the slot at 0.
				if (type == 1) {
					tabTypes[group] = 2;
				} else if (type == 2) {
					tabTypes[group] = 3;
				} else if(type == 3) {
					tabTypes[group] = 4;
				} else if(type == 4) {
					tabTypes[group] = 5;
				}

				int itemCount = reader.readShort();
				String[] itemCodes = null;
				if (itemCount > 0) {
					// listIndex starts after InitScreen.categoryNames, so only groups with items
					// take the next observer slot.
					AppGlobals.menuGroups[group].init(itemCount, listIndex);
					itemCodes = new String[itemCount];
				}

				int item;
				for (item = 0; item < itemCount; ++item) {
					String itemTitle = reader.readString();
					String itemCode = reader.readString();
					int itemType = reader.readShort();
					int itemId = reader.readInt();
					// The fifth item field is read and discarded to keep the reader aligned with
					// the next item.
					reader.readString();
					itemCodes[item] = itemCode;
					AppGlobals.menuGroups[group].items[item] = new MenuGroup(itemTitle, itemCode, itemType, itemId);
				}

				if (itemCount > 0) {
					// The code array is appended when the observer list does not yet reach
					// listIndex, otherwise it replaces the entry there.
					if (AppGlobals.observers.size() <= listIndex) {
						AppGlobals.observers.add(itemCodes);
					}else{
						AppGlobals.observers.set(listIndex, itemCodes);
					}

					++listIndex;
				}
			}

			// The loop writes at most slots 0 to 2, so slots 3 and 4 always hold the fixed values
			// 0 and 1.
			tabTypes[3] = 0;
			tabTypes[4] = 1;
			// The tab types are kept at listener index 8, replacing an existing entry or appending
			// when the list holds fewer than nine.
			if (AppGlobals.listeners.size() >= 9) {
				AppGlobals.listeners.set(8, tabTypes);
			}else{
				AppGlobals.listeners.add(tabTypes);
			}

		}
	}

	@Override
	public final void initData(){
	}

	@Override
	public final void buildOptionsMenu(Menu menu){
	}

	@Override
	public final void onOptionItem(int item){
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same quit confirmation dialog for every dialog id.
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit)
				.setPositiveButton(R.string.confirm, new QuitConfirmListener(this))
				.setNegativeButton(R.string.cancel, new QuitCancelListener(this))
				.create();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		switch (KeyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				if (this.screenId == 503) {
					WindowsManager previousScreen = RegisterScreen.lastLaunchedScreen;
					if (previousScreen != null) {
						if (previousScreen instanceof BrowserScreen) {
							((BrowserScreen) previousScreen).loadNextUrl();
						} else if (previousScreen instanceof MainMenuScreen) {
							MainMenuScreen.onRegisterScreenClosed();
						}
					}
				}

				this.finish();
				return false;
			}
			case KeyEvent.KEYCODE_SEARCH:
			{
				this.startScreen(SearchStockScreen.class);
			}
		}
		return false;
	}

	/**
	 * Builds "D", then "212", then 16 random digits and a 13-character timestamp, for 33
	 * characters with non-negative randoms.
	 */
	public static String generateUniqueId() {
		StringBuffer uid = new StringBuffer();
		uid.append("D");
		uid.append(212);
		Random randomSeed = new Random();
		for (int i = 0; i < 16; i++) {
			uid.append(Math.abs(randomSeed.nextInt()) % 10);
		}
		String ts = Long.toString(System.currentTimeMillis());
		// Longer timestamps keep their first 13 digits; shorter ones are left-padded, so "1234567"
		// becomes "0000001234567".
		if (ts.length() >= 13) {
			ts = ts.substring(0, 13);
		}else{
			int len = 13 - ts.length();
			for (int i = 0; i < len ; i++) {
				ts = "0" + ts;
			}
		}
		uid.append(ts);
		return uid.toString();
	}
}
