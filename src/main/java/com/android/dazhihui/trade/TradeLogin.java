package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.fund.CashBaoArrays;
import com.android.dazhihui.trade.fund.DepartArrays;
import com.android.dazhihui.trade.fund.EntrustArrays;
import com.android.dazhihui.trade.fund.FundRiskEvaluation2;
import com.android.dazhihui.trade.fund.FundSettings;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.MarginArrays;
import com.android.dazhihui.trade.fund.MobileLogin;
import com.android.dazhihui.trade.fund.TradeListHolder;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.trade.protocol.CipherHelper;
import com.android.dazhihui.trade.protocol.HashHelper;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.CaptchaGenerator;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class TradeLogin extends WindowsManager {
	private final String[][] accountTypeTable = {{"0", "资金帐户"},{"1","客户号"}, {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"},{"9","A股特别转让"},{"10","B股特别转让"}};

	public static int menuState = -1;// 交易菜单状态
	public static int loginState;// 1:两融交易模块，0:交易模块
	public static boolean protectAccount = false;
	public boolean departLocked = false;
	private boolean pendingQuery = false;
	private boolean pendingReset = false;// 重置
	public static boolean saveAccount = true;
	public static boolean selectingRegion;
	private Button tradeButton;
	private Button marginButton;
	private LinearLayout loginTypeLayout;
	/**
	 * 营业部
	 */
	EditText departEdit;
	/**
	 * 账户类型
	 */
	Spinner accountTypeSpinner;
	/**
	 * 账户
	 */
	EditText accountEdit;
	LinearLayout dropdownLayout;
	/**
	 * 帐号选择下拉数据
	 */
	AccountDropdown accountDropdown;

	/**
	 * 密码
	 */
	EditText passwordEdit;
	/**
	 * 验证码
	 */
	TextView verifyText;
	EditText verifyEdit;

	TradeConfig tradeConfig;
	private ImageView dropdownArrow;
	private CheckBox protectCheck;
	private CheckBox saveCheck;
	//登陆按钮
	private Button loginButton;
	/**
	 * 帐号数目
	 */
	private int sectionCount;
	String loginType;
	String accountParam;
	public static boolean registerFlag = false;
	public static String userToken;

	public static String savedAccount;
	public static String savedPassword;
	String departCode;
	static String departName;
	String departText;
	//资金账号
	ArrayList tradeAccounts;
	//两融账户
	ArrayList marginAccounts;
	private byte[] sessionKey;
	// 账户类型
	private String[] accountTypeLabels = {"资金帐户","客户号", "上海A股", "上海B股", "深圳A股", "深圳B股","A股特别转让","B股特别转让"};
	private String[] accountTypeCodes = { "0","1", "3", "5", "2", "4","9","10"};
	static String[] spinnerValues;
	private static String[] spinnerLabels;
	private String loginAccountId = "";
	private String loginSecret = "";
	boolean skipRequest = false;
	boolean spinnerSelected = false;
	int lastSpinnerPos = 0;

	// 各功能号的字段名称(First)与字段编号(Second)
	public static String[] f11133First;
	public static String[] f11133Second;
	public static String[] f11105First;
	public static String[] f11105Second;
	public static String[] f11147First;
	public static String[] f11147Second;
	public static String[] f11135First;
	public static String[] f11135Second;
	public static String[] f11141First;
	public static String[] f11141Second;
	public static String[] f11143First;
	public static String[] f11143Second;
	public static String[] f11149First;
	public static String[] f11149Second;
	public static String[] f11151First;
	public static String[] f11151Second;
	public static String[] f11125First;
	public static String[] f11125Second;
	public static String[] f11927First;
	public static String[] f11927Second;
	public static String[] f11917First;
	public static String[] f11917Second;
	public static String[] f12093First;
	public static String[] f12093Second;
	public static String[] f12099First;
	public static String[] f12099Second;
	public static String[] f12097First;
	public static String[] f12097Second;
	public static String[] f11909First;
	public static String[] f11909Second;
	public static String[] f11913First;
	public static String[] f11913Second;
	public static String[] f11907First;
	public static String[] f11907Second;
	public static String[] f11137First;
	public static String[] f11137Second;
	public static String[] f11165First;
	public static String[] f11165Second;
	public static String[] f12075First;
	public static String[] f12075Second;
	public static String[] f12025First;
	public static String[] f12025Second;
	public static String[] f11153First;
	public static String[] f11153Second;
	public static String[] f12519First;
	public static String[] f12519Second;
	public static String[] f12133First;
	public static String[] f12133Second;
	public static String[] f12131First;
	public static String[] f12131Second;
	public static String[] f12139First;
	public static String[] f12139Second;
	public static String[] f12143First;
	public static String[] f12143Second;
	public static String[] f12123First;
	public static String[] f12123Second;
	public static String[] f12127First;
	public static String[] f12127Second;
	public static String[] f12029First;
	public static String[] f12029Second;
	public static String[] f12141First;
	public static String[] f12141Second;
	public static String[] f12155First;
	public static String[] f12155Second;
	public static String[] f12153First;
	public static String[] f12153Second;
	public static String[] f12145First;
	public static String[] f12145Second;
	public static String[] f12051First;
	public static String[] f12051Second;
	public static String[] f12147First;
	public static String[] f12147Second;
	public static String[] f12149First;
	public static String[] f12149Second;
	public static String[] f12181First;
	public static String[] f12181Second;
	public static String[] f12253First;
	public static String[] f12253Second;
	public static String[] f12255First;
	public static String[] f12255Second;
	public static String[] f12327First;
	public static String[] f12327Second;
	public static String[] f12323First;
	public static String[] f12323Second;
	public static String[] f12325First;
	public static String[] f12325Second;
	public static String[] f12321First;
	public static String[] f12321Second;
	public static String[] f12557First = {""};
	public static String[] f12557Second = {""};
	public static String[] f12559First = {""};
	public static String[] f12559Second = {""};
	public static String[] f12511First = {""};
	public static String[] f12511Second = {""};
	public static String[] f12523First = {""};
	public static String[] f12523Second = {""};


	private void refreshCaptcha() {
		new CaptchaGenerator();
		int captcha = CaptchaGenerator.generate();
		String captchaStr = new StringBuilder(String.valueOf(captcha)).toString();
		verifyEdit.setText("");
		verifyText.setText(captchaStr);
	}

	private void refreshAccountList() {
		if(TradeConfig.accountTable == null){
			return ;
		}
			int count = TradeConfig.accountTable.length;
			tradeAccounts.removeAll(tradeAccounts);
			marginAccounts.removeAll(marginAccounts);

			for (int i = 0; i < count; i++) {
				String type = TradeConfig.accountTable[i][0];
				if(type.equals(String.valueOf(0))){
					tradeAccounts.add(TradeConfig.accountTable[i][2]);
				}else if (type.equals(String.valueOf(1))) {
					marginAccounts.add(TradeConfig.accountTable[i][2]);
				}
				if (departName == null && i == 0) {
					departName = TradeConfig.accountTable[i][1];
				}
			}
			if (loginState == 0) {
				accountDropdown.setItems(tradeAccounts);
			}else if (loginState == 1) {
				accountDropdown.setItems(marginAccounts);
			}
	}

	private void resetLoginForm() {
		departEdit.setText(departText);
		accountEdit.setText("");
		accountTypeSpinner.setSelection(0);
		passwordEdit.setText("");
		refreshAccountList();
		registerFlag = false;
	}

	/**
	 * 默认加载资金账户
	 */
	final void selectTradeTab() {
		clearInputs();
		refreshCaptcha();
		tradeButton.setBackgroundResource(R.drawable.button_down);
		tradeButton.setPadding(10, 10, 10, 10);
		tradeButton.setClickable(false);
		marginButton.setBackgroundResource(R.drawable.button_up);
		marginButton.setPadding(10, 10, 10, 10);
		marginButton.setClickable(true);
		loadAccountByType(0);
		accountDropdown.setItems(tradeAccounts);
		loginState = 0;
	}

	final void selectMarginTab() {
		clearInputs();
		refreshCaptcha();
		marginButton.setBackgroundResource(R.drawable.button_down);
		marginButton.setPadding(10, 10, 10, 10);
		marginButton.setClickable(false);
		tradeButton.setBackgroundResource(R.drawable.button_up);
		tradeButton.setPadding(10, 10, 10, 10);
		tradeButton.setClickable(true);
		loadAccountByType(1);
		accountDropdown.setItems(marginAccounts);
		loginState = 1;
	}

	private void clearInputs() {
		accountEdit.setText("");
		accountTypeSpinner.setSelection(0);
		passwordEdit.setText("");
	}

	/**
	 * 请求账户类型
	 */
	private void requestAccountTypes() {
		TradePacket request = new TradePacket("12010")
		.put("1205", "13")
		.put("1208", "0"
		);
		TradePacket2[] s = { 
				new TradePacket2(request.toBytes()) 
		};
		RequestPacket p = new RequestPacket(s, 21000, screenId);
		sendRequestWithDialog(p, 4);
	}

	private void requestSessionKey() {
		TradeDict.clearSession();
		sessionKey = TradePacket2.randomBytes();
		PacketCodec codec = new PacketCodec();
		codec.writeBytes(PacketCodec.encode("示例券商"));
		codec.writeInt(0);
		codec.writeBytes(PacketCodec.encode(loginAccountId));
		codec.writeBytes(sessionKey);
		int randNumber = TradePacket2.randomInt();
		int clientNumber = 2139062143;
		try {
			byte[] intBytes = { (byte) (randNumber & 0xff), (byte) ((randNumber & 0xff00) >> 8), (byte) ((randNumber & 0xff0000) >> 16), (byte) ((randNumber & 0xff000000) >> 24) };
			// 避免出现0字节
			for (int i = 0; i < intBytes.length; ++i) {
				if (intBytes[i] == 0) {
					intBytes[i] = 1;
				}
			}
			clientNumber = intBytes[0] & 0xff | (intBytes[1] << 8) & 0xff00 | (intBytes[2] << 16) & 0xff0000 | (intBytes[3] << 24) & 0xff000000;
		} catch (Exception e) {
		}
		codec.writeInt(clientNumber);
		TradePacket2[] s = { 
				new TradePacket2(13, codec.toBytes()) 
		};
		RequestPacket p = new RequestPacket(s, 20000, 3034);
		sendRequestWithDialog(p, 6);
	}

	/**
	 * 保存帐号并进入交易菜单
	 */
	private void finishLogin() {
		saveAccountBlock: {
			if (saveAccount) {
				if (TradeConfig.accountTable != null) {
					for (int i = 0; i < TradeConfig.accountTable.length; ++i) {
						String text = accountEdit.getText().toString();
						if (String.valueOf(loginState).equals(TradeConfig.accountTable[i][0]) && text.equals(TradeConfig.accountTable[i][2])){
							// 交易账号已经保存，移到首位
							String tempType = TradeConfig.accountTable[i][0];
							String tempCode = TradeConfig.accountTable[i][2];
							TradeConfig cfg = new TradeConfig(this);
							cfg.close();
							int[] size = { TradeConfig.accountTable.length, 3 };
							String[][] arrayOfRows = (String[][]) Array.newInstance(String.class, size);
							for (int j = 0; j < arrayOfRows.length; ++j) {
								if ((tempType == null) && (TradeConfig.accountTable[j][0] == null)) {
									if (tempCode != null && tempCode.equals(TradeConfig.accountTable[j][2])) {
										arrayOfRows[0] = TradeConfig.accountTable[j];
										break;
									}
								}else if (tempType.equals(TradeConfig.accountTable[j][0])&& tempCode.equals(TradeConfig.accountTable[j][2])){
									arrayOfRows[0] = TradeConfig.accountTable[j];
								}
							}

							int rowCount = 1;
							for (int j = 0; j < arrayOfRows.length; ++j) {
								if (tempType == null || !tempType.equals(TradeConfig.accountTable[j][0]) || !tempCode.equals(TradeConfig.accountTable[j][2])) {
									arrayOfRows[rowCount] = TradeConfig.accountTable[j];
									rowCount++;
								}
							}
							TradeConfig.accountTable = arrayOfRows;
							cfg.saveRecord(39);
							cfg.close();
							break saveAccountBlock;
						}
					}
					TradeConfig cfg = new TradeConfig(this);
					cfg.close();
					List list = new ArrayList();
					for (int i = 0; i < TradeConfig.accountTable.length; ++i) {
						list.add(TradeConfig.accountTable[i]);
					}
					int[] size = { list.size() + 1, 6 };
					TradeConfig.accountTable = ((String[][]) Array.newInstance(String.class, size));
					for (int i = 0; i < list.size() + 1; ++i) {
						if (i == 0) {
							if (loginState == 0) {
								TradeConfig.accountTable[0][0] = String.valueOf(0);
							}else if (loginState == 1) {
								TradeConfig.accountTable[0][0] = String.valueOf(1);
							}
							TradeConfig.accountTable[0][1] = departCode;
							String text = accountEdit.getText().toString();
							TradeConfig.accountTable[0][2] = text;
							String selectLabel = accountTypeSpinner.getSelectedItem().toString();
							String selectValue = getAccountTypeCode(selectLabel);
							departText = departEdit.getText().toString();
							TradeConfig.accountTable[0][3] = selectValue;
							TradeConfig.accountTable[0][4] = departText;
							TradeConfig.accountTable[0][5] = selectLabel;
						}else {
							TradeConfig.accountTable[i] = (String[]) list.get(i - 1);
						}
					}
					cfg.saveRecord(39);
					cfg.close();
				}else {
					TradeConfig cfg = new TradeConfig(this);
					cfg.close();
					int[] size = { 1, 6 };
					TradeConfig.accountTable = ((String[][]) Array.newInstance(String.class, size));
					if (loginState == 0) {
						TradeConfig.accountTable[0][0] = String.valueOf(0);
					}else if (loginState == 1) {
						TradeConfig.accountTable[0][0] = String.valueOf(1);
					}
					TradeConfig.accountTable[0][1] = departCode;
					String text = accountEdit.getText().toString();
					TradeConfig.accountTable[0][2] = text;
					String selectLabel = accountTypeSpinner.getSelectedItem().toString();
					String selectValue = getAccountTypeCode(selectLabel);
					departText = departEdit.getText().toString();
					TradeConfig.accountTable[0][3] = selectValue;
					TradeConfig.accountTable[0][4] = departText;
					TradeConfig.accountTable[0][5] = selectLabel;
					cfg.saveRecord(39);
					cfg.close();
				}
			}
		}
		// protectAccount
		if (protectAccount) {
			AppGlobals.protectAccountMode = 1;
		} else {
			AppGlobals.protectAccountMode = 0;
		}
		PreferenceStore preferenceStore = new PreferenceStore(this);
		preferenceStore.putInt("IS_PROTECT_ACCOUNT", AppGlobals.protectAccountMode);
		preferenceStore.close();

		// 注册标志
		registerFlag = false;
		TradeDict.riskFlag = true;
		TradeSession.sessionMode = 0;
		startProtectorService();
		// 根据进入的模块，显示不同的菜单
		if (loginState == 1) {
			menuState =1;
			startScreen(MarginMenu.class);
		}else if(loginState == 0){
			startScreen(TradeMenu.class);
			menuState =0;
		}
		finish();
	}

	/**
	 * 根据账户类型填入股东代码前缀
	 */
	static void fillAccountPrefix(TradeLogin login, String typeName) {
		if (typeName.equals("上海A股")) {
			if (loginState == 1) {
				login.accountEdit.setText("E");
			} else {
				login.accountEdit.setText("A");
			}
			login.accountEdit.setSelection(1);
		} else if (typeName.equals("上海B股")) {
			login.accountEdit.setText("C");
			login.accountEdit.setSelection(1);
		}
	}

	static void confirmDeleteAccount(TradeLogin login, String account) {
		int[] size = { TradeConfig.accountTable.length - 1, 6 };
		String[][] remaining = (String[][]) Array.newInstance(String.class, size);
		String typeLabel = "";
		String mode = "";
		if (loginState == 0) {
			mode = String.valueOf(0);
		} else if (loginState == 1) {
			mode = String.valueOf(1);
		}
		int count = 0;
		for (int i = 0; i < TradeConfig.accountTable.length; i++) {
			if (account.equals(TradeConfig.accountTable[i][2]) && TradeConfig.accountTable[i][0].equals(mode)) {
				typeLabel = TradeConfig.accountTable[i][5];
			} else {
				remaining[count] = TradeConfig.accountTable[i];
				count++;
			}
		}
		String shownAccount = protectAccount ? TradeDict.maskMiddle(account) : account;
		new AlertDialog.Builder(login).setTitle("删除帐号")
				.setMessage("是否删除" + typeLabel + "--" + shownAccount)
				.setPositiveButton("确定", new DeleteAccountListener(login, remaining)).setNegativeButton("取消", null).show();
	}

	private void showConfirmDialog(String message) {

    new AlertDialog.Builder(this)
          .setTitle(R.string.warn)
          .setMessage(message)
          .setPositiveButton(R.string.confirm, new DialogOkListener(this))
          .setOnCancelListener(new DialogCancelListener(this)).show();
  }

	private String getAccountTypeLabel(String typeValue) {
		for (int i = 0; i < accountTypeTable.length; i++) {
			if (accountTypeTable[i][0].equals(typeValue)
					|| accountTypeTable[i][1].equals(typeValue)) {
				return accountTypeTable[i][1];
			}
		}
		return "无";
	}

	private static String cleanValue(String text) {
		return text.trim().replaceAll("\\r\\n", "").replace("\\t", "")
				.replace(" ", "");
	}

	private static int boundedCount(int count, int limit) {
		if (count < 0 || limit <= 0) {
			return 0;
		}
		return count > limit ? limit : count;
	}

	static void updateDepartEdit(TradeLogin login) {
		if (login.departLocked) {
			login.departEdit.setText(login.departText);
			login.departEdit.setClickable(false);
			login.departEdit.setOnClickListener(null);
		} else {
			login.departEdit.setText("");
			login.departEdit.setClickable(true);
			login.departEdit.setHint("点击选择营业部");
			login.departEdit.setOnClickListener(new RegionTableClickListener(login));
		}
	}

	private void loadAccountByType(int typeIndex) {
		if (TradeConfig.accountTable == null) {
			return;
		}
		if(registerFlag){
			return ;
		}
		refreshAccountList();
		int rows = TradeConfig.accountTable.length;
		for (int i = 0; i < rows; i++) {
			if (TradeConfig.accountTable[i][0].equals(String.valueOf(typeIndex))) {// 0:交易，1:两融
				String accountValue = TradeConfig.accountTable[i][2];
				if (protectAccount) {
					accountEdit.setText(accountValue);
						accountEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					protectCheck.setChecked(true);
				}else {
					accountEdit.setText(accountValue);
				}
				String accountType = TradeConfig.accountTable[i][3];
				if (spinnerValues != null) {
					int sectionsCount = spinnerValues.length;
					for (int index = 0; index < sectionsCount; index++) {
						if (accountType.equals(spinnerValues[index])) {
							accountTypeSpinner.setSelection(index);
							spinnerSelected = true;
							break;
						}
					}
				}
				String depart = TradeConfig.accountTable[i][4];
				departEdit.setText(depart);
				departCode = TradeConfig.accountTable[i][1];
				break;
			}
		}
	}

	static boolean checkVerifyCode(TradeLogin obj) {
		if (obj.verifyEdit.isShown() && obj.verifyText.isShown()) {
			String verify1 = obj.verifyEdit.getText().toString();
			String verify2 = obj.verifyText.getText().toString();
			if (!verify1.equals(verify2)) {
				obj.showAlertDialog("请输入正确的验证码");
				return false;
			}
		}
		return true;
	}

	static boolean checkDepart(TradeLogin login) {
		if (login.departEdit.getText().toString().equals("")) {
			login.showAlertDialog("请点击选择营业部");
			return false;
		}
		return true;
	}

	static void sendLoginWithFundFields(TradeLogin login) {
		try {
			String account = login.accountEdit.getText().toString();
			String password = login.passwordEdit.getText().toString();
			String typeCode = login.getAccountTypeCode(login.accountTypeSpinner.getSelectedItem() != null ? login.accountTypeSpinner.getSelectedItem().toString() : "");
			TradePacket req = new TradePacket("11100")
			.put("1205", "13")
			.put("1203", TradeConfig.loginInfo[0])
			.put("1016", login.accountParam == null ? account : login.accountParam)
			.put("1019", login.accountParam != null ? login.accountParam : account)
			.put("1005", login.departCode == null ? "" : login.departCode)
			.put("1030", password)
			.put("1325",
					"25,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12327,12323,12325,12321")
			.put("1329", TradeConfig.fieldList)
			.put("1330", "1")
			.put("1552", "1")
			.put("1021", typeCode)
			.put("1202", "6.04");
			TradePacket2[] s = { 
					new TradePacket2(req.toBytes()) 
			};
			RequestPacket p = new RequestPacket(s, 21000, login.screenId);
			login.sendRequestWithDialog(p, 0);
		} catch (Exception e) {
			Log.e("TradeLogin", e.toString());
			login.showAlertDialog("无法连接到服务器");
		}
	}

	static void sendLoginWithTradeFields(TradeLogin login) {
		try {
			String account = login.accountEdit.getText().toString();
			String password = login.passwordEdit.getText().toString();
			String typeCode = login.getAccountTypeCode(login.accountTypeSpinner.getSelectedItem().toString());
			TradePacket req = new TradePacket("11100")
			.put("1205", "13")
			.put("1203", TradeConfig.loginInfo[0])
			.put("1016", login.accountParam == null ? account : login.accountParam)
			.put("1019", login.accountParam != null ? login.accountParam : account)
			.put("1005", login.departCode == null ? "" : login.departCode)
			.put("1030", password)
			.put("1325",
					"24,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,11153,12519,12557")
			.put("1329", TradeConfig.fieldList)
			.put("1330", "1")
			.put("1021", typeCode)
			.put("1202", "6.04");

			// 在功能号列表后追加各模块的功能号，并更新列表头部的数目
			String fields = req.getString("1325");
			int comma = fields.indexOf(",");
			String countText = fields.substring(0, comma);
			StringBuilder builder = new StringBuilder();
			StringBuilder extra = new StringBuilder();
			extra.append(CashBaoArrays.indexToString(12292)).append(",");
			extra.append(CashBaoArrays.indexToString(12294)).append(",");
			extra.append(CashBaoArrays.indexToString(12298)).append(",");
			extra.append(CashBaoArrays.indexToString(12300)).append(",");
			extra.append(CashBaoArrays.indexToString(12302)).append(",");
			extra.append(CashBaoArrays.indexToString(12310)).append(",");
			extra.append(CashBaoArrays.indexToString(12314)).append(",");
			extra.append(CashBaoArrays.indexToString(12316)).append(",");
			extra.append(CashBaoArrays.indexToString(12318)).append(",");
			extra.append(CashBaoArrays.indexToString(12382)).append(",");
			extra.append(CashBaoArrays.indexToString(12454)).append(",");
			extra.append(CashBaoArrays.indexToString(12456)).append(",");
			extra.append(CashBaoArrays.indexToString(12376)).append(",");
			StringBuilder extraTail = extra.append(CashBaoArrays.indexToString(12520));
			int count = Integer.valueOf(countText);
			String rest = fields.substring(comma + 1, fields.length());
			builder.append(count + 14).append(",");
			builder.append(rest).append(",");
			req.put("1325", builder.append(extraTail).toString());

			fields = req.getString("1325");
			comma = fields.indexOf(",");
			countText = fields.substring(0, comma);
			builder = new StringBuilder();
			extra = new StringBuilder();
			extra.append(EntrustArrays.addOneToString(12436)).append(",");
			extra.append(EntrustArrays.addOneToString(12438)).append(",");
			extraTail = extra.append(EntrustArrays.addOneToString(12440));
			count = Integer.valueOf(countText);
			rest = fields.substring(comma + 1, fields.length());
			builder.append(count + 3).append(",");
			builder.append(rest).append(",");
			req.put("1325", builder.append(extraTail).toString());

			fields = req.getString("1325");
			comma = fields.indexOf(",");
			countText = fields.substring(0, comma);
			builder = new StringBuilder();
			extra = new StringBuilder();
			extra.append(TradeListHolder.indexToLabel(12344)).append(",");
			extraTail = extra.append(TradeListHolder.indexToLabel(12346));
			count = Integer.valueOf(countText);
			rest = fields.substring(comma + 1, fields.length());
			builder.append(count + 2).append(",");
			builder.append(rest).append(",");
			req.put("1325", builder.append(extraTail).toString());

			fields = req.getString("1325");
			comma = fields.indexOf(",");
			countText = fields.substring(0, comma);
			builder = new StringBuilder();
			extra = new StringBuilder();
			extra.append(DepartArrays.indexToString(12426)).append(",");
			extraTail = extra.append(DepartArrays.indexToString(12430));
			count = Integer.valueOf(countText);
			rest = fields.substring(comma + 1, fields.length());
			builder.append(count + 2).append(",");
			builder.append(rest).append(",");
			req.put("1325", builder.append(extraTail).toString());

			TradePacket2[] s = { 
					new TradePacket2(req.toBytes()) 
			};
			RequestPacket p = new RequestPacket(s, 21000, 3002);
			login.sendRequestWithDialog(p, 0);
		} catch (Exception e) {
			Log.e("TradeLogin", e.toString());
			login.showAlertDialog("无法连接到服务器");
		}
	}

	static void markSkipRequest(TradeLogin login) {
		login.skipRequest = true;
	}

	static void reloadAccountLists(TradeLogin login) {
		int count = TradeConfig.accountTable.length;
		login.tradeAccounts.removeAll(login.tradeAccounts);
		login.marginAccounts.removeAll(login.marginAccounts);
		for (int i = 0; i < count; i++) {
			String type = TradeConfig.accountTable[i][0];
			if (type.equals(String.valueOf(0))) {
				login.tradeAccounts.add(TradeConfig.accountTable[i][2]);
			} else if (type.equals(String.valueOf(1))) {
				login.marginAccounts.add(TradeConfig.accountTable[i][2]);
			}
		}
		if (loginState == 0) {
			login.accountDropdown.setItems(login.tradeAccounts);
		} else if (loginState == 1) {
			login.accountDropdown.setItems(login.marginAccounts);
		}
		login.requestAccountInfo();
		login.accountEdit.setText(null);
	}

	public final void requestAccountInfo() {
		String accountId = TradeConfig.loginInfo[0];
		String password = TradeConfig.loginInfo[1];
		TradePacket req = new TradePacket("13008")
		.put("2000", "")
		.put("2002", accountId)
		.put("2007", password)
		.put("32003", "-1")
	    ;
		TradePacket2[] s = { 
				new TradePacket2(req.toBytes()) 
		};
		RequestPacket p = new RequestPacket(s, 21000, 3034);
		sendRequestWithDialog(p, 5);
	}

	@Override
	public final void initLayout() {
		menuState = -1;
		this.screenId = 3002;
		tradeConfig = new TradeConfig(this);
		tradeConfig.close();
		/**
		 * 加载子账户缓存
		 */
		tradeAccounts = new ArrayList();
		marginAccounts = new ArrayList();
		

		if (TradeConfig.loginInfo == null || TradeConfig.loginInfo.length == 0 || TradeConfig.loginInfo[0].equals("")|| TradeConfig.loginInfo[1].equals("")) {
			startScreen(MobileLogin.class);
			finish();
		}else {
			if (AppGlobals.protectAccountMode == 0) {
				protectAccount = false;
			}else {
				protectAccount = true;
			}
			
			Intent intent = getIntent();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					departCode = extras.getString("depart");
					departName = departCode;
					departText = extras.getString("depart_hz");
					loginType = extras.getString("type");
					accountParam = extras.getString("account");
					loginState = extras.getInt("login_state", 0);// 0:交易,1:两融

					registerFlag = extras.getBoolean("register", false);
				}else {
					departCode = "";
					departText = "";
				}
			}

			setContentView(R.layout.tradelogin_layout);
			loginTypeLayout = (LinearLayout) findViewById(R.id.loginType);
			loginTypeLayout.setVisibility(View.VISIBLE);
			tradeButton = (Button) findViewById(R.id.trade);
			marginButton = (Button) findViewById(R.id.margin);

			departEdit = (EditText) findViewById(R.id.depart);
			if (departText != null && !departText.equals("")) {
				departEdit.setText(departText);
			} else {
				departEdit.setHint("点击选择营业部");
			}

			accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
			accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));
			dropdownLayout = (LinearLayout) findViewById(R.id.dropdown);
			accountEdit = (EditText) findViewById(R.id.account);
			accountEdit.addTextChangedListener(new AccountTextWatcher(this));
			
			if (accountParam != null) {
				accountEdit.setText(accountParam);
			}
			dropdownArrow = (ImageView) findViewById(R.id.down_ctrl);
			
			accountDropdown = new AccountDropdown(this);
			accountDropdown.setAnchor(dropdownArrow);
			accountDropdown.setSelectCallback(new TradeLoginAccountListener(this));
			accountDropdown.setChangeCallback(new AccountChangeListener(this));
			
			passwordEdit = (EditText) findViewById(R.id.pass);
			passwordEdit.setOnEditorActionListener(new EditorActionHideKeyboard(this));
			protectCheck = (CheckBox) findViewById(R.id.protect_account);
			saveCheck = (CheckBox) findViewById(R.id.save_account);
			loginButton = (Button) findViewById(R.id.login);
			tradeButton.setOnClickListener(new ModeOneLoginClickListener(this));
			marginButton.setOnClickListener(new ModeZeroLoginClickListener(this));

			departEdit.setOnClickListener(new RegionTableClickListener(this));
			protectCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
			saveCheck.setOnCheckedChangeListener(new SaveAccountCheckListener(this));
		   if (saveAccount) {
			   saveCheck.setChecked(true);
		   }else {
			   saveCheck.setChecked(false);
		   }
			
			dropdownArrow.setOnClickListener(new DropdownClickListener(this));
			verifyText = (TextView) findViewById(R.id.verify_text);
			verifyEdit = (EditText) findViewById(R.id.verify_edit);
			new CaptchaGenerator();
			
			int captcha = CaptchaGenerator.generate();
			String captchaStr = new StringBuilder(String.valueOf(captcha)).toString();
			
			verifyText.setText(captchaStr);
			refreshCaptcha();
			loginButton.setOnClickListener(new LoginClickListener(this));
			
			TaskBar bar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
			bar.setButtonMode(-1);
			bar.setSelectedIndex(-1);
			// 没有更多帐号
			if (TradeConfig.accountTable == null) {
				dropdownArrow.setVisibility(View.GONE);
			}else {
				sectionCount = TradeConfig.accountTable.length;
				
				if (sectionCount == 0) {
					
					dropdownArrow.setVisibility(View.GONE);
				}else {
					TradeConfig.selectedTitle = "示例券商";
				}
			}
			// 加载默认帐号
			refreshAccountList();
			loginAccountId = TradeConfig.loginInfo[0];
			loginSecret = TradeConfig.loginInfo[1];
			requestSessionKey();
		}
	}

	@Override
	public final void initData() {
		if (pendingQuery) {
			 accountEdit.getText().toString();
			 String value = getAccountTypeCode(accountTypeSpinner.getSelectedItem().toString());
			TradePacket req = new TradePacket("13006")
			 .put("2002", TradeConfig.loginInfo[0])
			 .put("2007", TradeConfig.loginInfo[1])
			 .put("1021", value)
			 .put("1016", accountParam != null ? accountParam: savedAccount)
			 .put("1019", accountParam != null ? accountParam: savedAccount)
			 .put("1005", departCode);
			
			
			TradePacket2[] s = { 
					new TradePacket2(req.toBytes()) 
			};
			RequestPacket p = new RequestPacket(s, 21000, screenId);
			sendRequestWithDialog(p, 2);
			pendingQuery = false;
		}
		if (pendingReset) {
			f11133First = null;
			f11133Second = null;
			f11105First = null;
			f11105Second = null;
			f11147First = null;
			f11147Second = null;
			f11135First = null;
			f11135Second = null;
			f11141First = null;
			f11141Second = null;
			f11143First = null;
			f11143Second = null;
			f11149First = null;
			f11149Second = null;
			f11151First = null;
			f11151Second = null;
			f11165First = null;
			f11165Second = null;
			f11125First = null;
			f11125Second = null;
			f11927First = null;
			f11927Second = null;
			f11917First = null;
			f11917Second = null;
			f11909First = null;
			f11909Second = null;
			f11913First = null;
			f11913Second = null;
			f12093First = null;
			f12093Second = null;
			f12097First = null;
			f12097Second = null;
			f12099First = null;
			f12099Second = null;
			f11907First = null;
			f11907Second = null;
			f11137First = null;
			f11137Second = null;
			f12075First = null;
			f12075Second = null;
			f12025Second = null;
			f12025Second = null;
			TradePacket req = TradeDict.buildQuery("12064").put( "1325",
							"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149"+
							",11917,11909,11913,11907,11165,12093,12099,12097"+	
							",11927,12075,12025,"
							);
			
			
			TradePacket2[] s = { 
					new TradePacket2(req.toBytes()) 
			};
			RequestPacket p = new RequestPacket(s, 21000, screenId);
			sendRequestWithDialog(p, 3);
			pendingReset = false;
		}
	}

	@Override
	public final void releaseResources() {
	}
	
	public final String getAccountTypeCode(String typeName){
		for (int i = 0; i < accountTypeTable.length; ++i) {
	      if ((accountTypeTable[i][0].equals(typeName)) || (accountTypeTable[i][1].equals(typeName)))
	        return accountTypeTable[i][0];
	    }
	    return "无";
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] s = response.getTradePackets();
		if(response.getCode() != -1369){
			if (s == null) {
				if (response.getCode() == 0) {
					showAlertDialog("　　连接失败，请重试!");
					TradeDict.setTradeData((TradePacket) null);
				}
				return;
			}
			if(response.getCode() == 4){
				PacketCodec.decode(s[0].getData());
				TradePacket packet = TradePacket.parse(s[0].getData());
				if (!packet.isSuccess()) {
					showAlertDialog(packet.getMessage());
					spinnerValues = new String[accountTypeCodes.length];
					spinnerLabels = new String[accountTypeLabels.length];
					spinnerValues = accountTypeCodes;
					spinnerLabels = accountTypeLabels;
					ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerLabels);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					accountTypeSpinner.setAdapter(adapter);
					return;
				}
				int rowCount = packet.getRowCount();
				spinnerValues = new String[rowCount];
				spinnerLabels = new String[rowCount];
				for (int j = 0; j < rowCount; ++j) {
					spinnerValues[j] = packet.getString(j, "1021");
					spinnerLabels[j] = getAccountTypeLabel(spinnerValues[j]);
				}
				
				ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerLabels);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountTypeSpinner.setAdapter(adapter);
				if (registerFlag)
					resetLoginForm();
				else if (loginState == 1) {
						selectMarginTab();
				}else if (loginState == 0) {
					selectTradeTab();
				}
			}
			if (response.getCode() == 5) {
				String data = PacketCodec.decode(s[0].getData());
				TradePacket packet = TradePacket.parse(data);
				if (!packet.isSuccess()) {
					Toast localToast = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
					localToast.setGravity(Gravity.CENTER, 0, 0);
					localToast.show();
				}else {
					
					AppGlobals.lastUrl = null;
					AppGlobals.lastTitle = null;
					int i = data.indexOf("\u000132003=");
					if (i != -1) {
						i += 7;
						int k = data.indexOf("\u0001", i);
						if (k != -1 && k > i) {
							AppGlobals.lastUrl = data.substring(i, k).trim();
						}
					}
					i = data.indexOf("\u000132002=");
					if (i != -1) {
						i += 7;
						int k = data.indexOf("\u0001", i);
						if (k != -1 && k > i) {
							AppGlobals.lastTitle = data.substring(i, k).trim();
						}
					}
					if (AppGlobals.lastUrl != null && AppGlobals.lastUrl.equals("1")) {
						String rowData = "";
						if (!packet.isSuccess()) {
							Log.e("RegionTable", "!dh.isOk");
						}else if (packet.getRowCount() == 0) {
							Log.e("RegionTable", "db.getRowCount =0 ");
						}else {
							rowData = packet.getString(0, "1005");
							if (rowData == null) {
								rowData = "";
							}

							packet.getString(0, "1021");
						}

						departCode = rowData;
						departName = rowData;
						departText = "证券交易中心";
						departEdit.setText(departText);
						departEdit.setClickable(false);
						departEdit.setOnClickListener(null);
						departLocked = true;
					}else {
						departEdit.setText(null);
						departEdit.setHint("点击选择营业部");
						departEdit.setClickable(true);
						departLocked = false;
					}
					if (skipRequest) {
						skipRequest = false;
						
					}else{
						requestAccountTypes();
					}
				}
			}else if (response.getCode() == 6) {
				PacketCodec reader = new PacketCodec(s[0].getData());
				boolean verified = reader.readBoolean();
				byte[] challenge = reader.readBytes(16);
				byte[] encryptedChallenge = reader.readBytes(16);
				int number = reader.readInt();
				byte[] passwordBytes;
				if (verified) {
					passwordBytes = loginSecret.getBytes();
					byte[] input = new byte[challenge.length + passwordBytes.length + sessionKey.length];
					System.arraycopy(challenge, 0, input, 0, challenge.length);
					System.arraycopy(passwordBytes, 0, input, challenge.length, passwordBytes.length);
					System.arraycopy(sessionKey, 0, input, challenge.length + passwordBytes.length, sessionKey.length);
					byte[] derivedKey = HashHelper.digest(input);
					byte[] mixed = CipherHelper.rc4(encryptedChallenge, derivedKey);
					if (!TradePacket2.equalBytes(challenge, mixed)) {
						showConfirmDialog("　　验证失败，请重新注册。");
					}else {
						TradePacket2.storeKey(derivedKey, number);
						if (spinnerValues != null && spinnerLabels != null && AppGlobals.lastUrl != null) {
							
							ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerLabels);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							accountTypeSpinner.setAdapter(adapter);
							if (AppGlobals.lastUrl != null && AppGlobals.lastUrl.equals("1")) {
								departText = "证券交易中心";
								departEdit.setText(departText);
								departEdit.setClickable(false);
								departEdit.setOnClickListener(null);
								departLocked = true;
							}else{
								departEdit.setHint("点击选择营业部");
								departEdit.setClickable(true);
								departLocked = false;
							}
							if (loginState == 1) {
									selectMarginTab();
							}else {
								selectTradeTab();
							}
						}else if (!registerFlag) {
							requestAccountInfo();
						}else {
							requestAccountTypes();
						}
					}
				}else {
					showConfirmDialog("　　验证失败，请重新注册。");
				}
			}else {
				if (response.getCode() == 0) {
					String data = PacketCodec.decode(s[0].getData());
					TradePacket packet = TradePacket.parse(s[0].getData());
					if (!packet.isSuccess()) {
						showAlertDialog(packet.getMessage());
						TradeDict.setTradeData((TradePacket) null);
						return;
					}
					AppGlobals.quoteTimeY = System.currentTimeMillis();
					AppGlobals.lastBrokerMs = System.currentTimeMillis();
					userToken = packet.getString(0, "21010");
					String field1207 = packet.getString(0, "1207");
					String field1005 = packet.getString(0, "1005");
					String field1016 = packet.getString(0, "1016");
					
					if ((userToken == null) || (field1207 == null) || (field1005 == null) || (field1016 == null)) {
						showWarnDialog("　　用户信息错误，请重新登录！");
						return;
					}
					userToken = packet.getString(0, "21010");
					TradeDict.setTradeData( new TradePacket(null)
								.put("21010",userToken)
								.put("1205", "13")
								.put("1207", packet.getString(0, "1207"))
								.put("1203", TradeConfig.loginInfo[0])
								.put("1005", packet.getString(0, "1005"))
								.put("1016", packet.getString(0, "1016"))
								.put("1030", passwordEdit.getText().toString())//用户输入的密码
								.put("1750", "2"));
					TradeDict.setCalendar(packet.getString(0, "1215"),packet.getString(0, "1216"));
					savedAccount = accountEdit.getText().toString();
					savedPassword = passwordEdit.getText().toString();
					departCode = packet.getString(0, "1005");
					packet.getInt(0, "1249");
					FundRiskEvaluation2.accountId = packet.getInt(0, "1350");
					FundRiskEvaluation2.entrustType = packet.getInt(0, "1671");
					FundMenu.riskLevelName = packet.getString(0, "1336");
					FundMenu.riskLevelCode = packet.getString(0, "1322");
					FundMenu.fundField1393 = packet.getString(0, "1393");
					TransferQuiry.queryMode = packet.getString(0, "1403");
					if (TransferQuiry.queryMode == null) {
						TransferQuiry.queryMode = "1";
					}
					int transferFlag = packet.getInt(0, "1563");
					if ((transferFlag == -1) || (transferFlag == 0)) {
						TransferMenu.transferEnabled = false;
					}else {
						if (transferFlag == 1)
							TransferMenu.transferEnabled = true;
					}
					if (packet.getInt(0, "1562") == 0) {
						TransferMenu.passwordRequired = false;
					}else {
						TransferMenu.passwordRequired = true;
					}
					TransferMenu.transferDirection = packet.getInt(0, "1570");
					FundSettings.field1755 = packet.getString(0, "1755");
					FundSettings.field1756 = packet.getString(0, "1756");
					HistoryQuiry.currencyMode = packet.getString(0, "1402");
					if (HistoryQuiry.currencyMode == null) {
						HistoryQuiry.currencyMode = "1";
					}

					String fields = packet.getString(0, "1329");
					if ((fields != null) && (!TradeConfig.fieldList.equals(fields))) {
						TradeConfig cfg = new TradeConfig(getApplication());
						cfg.close();
						TradeConfig.fieldList = fields;
						cfg.saveRecord(29);
						cfg.close();
					}
					String flag = packet.getString(0, "1331");
					if(flag == null || flag.length() == 0){
						pendingReset = true;
						return;
					}
					if (!(flag.substring(1, 2).equals("1"))) {
						// 使用已缓存的字段定义
						for (int i = 0; i < TradeConfig.groupNames.length; ++i) {
							String typeName = TradeConfig.groupNames[i];
							String[] sections = TradeConfig.groupFields[i];
							String[] fieldIds = TradeConfig.groupValues[i];
							if (typeName.equals("11133")) {
								f11133First = sections;
								f11133Second = fieldIds;
							}else if (typeName.equals("11105")) {
								f11105First = sections;
								f11105Second = fieldIds;
							}else if (typeName.equals("11147")) {
								f11147First = sections;
								f11147Second = fieldIds;
							}else if (typeName.equals("11135")) {
								f11135First = sections;
								f11135Second = fieldIds;
							}else if (typeName.equals("11141")) {
								f11141First = sections;
								f11141Second = fieldIds;
							}else if (typeName.equals("11143")) {
								f11143First = sections;
								f11143Second = fieldIds;
							}else if (typeName.equals("11149")) {
								f11149First = sections;
								f11149Second = fieldIds;
							}else if (typeName.equals("11151")) {
								f11151First = sections;
								f11151Second = fieldIds;
							}else if (typeName.equals("11165")) {
								f11165First = sections;
								f11165Second = fieldIds;
							}else if (typeName.equals("11125")) {
								f11125First = sections;
								f11125Second = fieldIds;
							}else if (typeName.equals("11927")) {
								f11927First = sections;
								f11927Second = fieldIds;
							}else if (typeName.equals("11917")) {
								f11917First = sections;
								f11917Second = fieldIds;
							}else if (typeName.equals("12093")) {
								f12093First = sections;
								f12093Second = fieldIds;
							}else if (typeName.equals("12097")) {
								f12097First = sections;
								f12097Second = fieldIds;
							}else if (typeName.equals("12099")) {
								f12099First = sections;
								f12099Second = fieldIds;
							}else if (typeName.equals("11909")) {
								f11909First = sections;
								f11909Second = fieldIds;
							}else if (typeName.equals("11913")) {
								f11913First = sections;
								f11913Second = fieldIds;
							}else if (typeName.equals("11907")) {
								f11907First = sections;
								f11907Second = fieldIds;
							}else if (typeName.equals("11137")) {
								f11137First = sections;
								f11137Second = fieldIds;
							}else if (typeName.equals("12075")) {
								f12075First = sections;
								f12075Second = fieldIds;
							}else if (typeName.equals("12025")) {
								f12025First = sections;
								f12025Second = fieldIds;
							}else if (typeName.equals("11153")) {
								f11153First = sections;
								f11153Second = fieldIds;
							}else if (typeName.equals("12519")) {
								f12519First = sections;
								f12519Second = fieldIds;
							}else if (typeName.equals("12557")) {
								f12557First = sections;
								f12557Second = fieldIds;
							}else if (typeName.equals("12133")) {
								f12133First = sections;
								f12133Second = fieldIds;
							}else if (typeName.equals("12131")) {
								f12131First = sections;
								f12131Second = fieldIds;
							}else if (typeName.equals("12139")) {
								f12139First = sections;
								f12139Second = fieldIds;
							}else if (typeName.equals("12143")) {
								f12143First = sections;
								f12143Second = fieldIds;
							}else if (typeName.equals("12123")) {
								f12123First = sections;
								f12123Second = fieldIds;
							}else if (typeName.equals("12127")) {
								f12127First = sections;
								f12127Second = fieldIds;
							}else if (typeName.equals("12029")) {
								f12029First = sections;
								f12029Second = fieldIds;
							}else if (typeName.equals("12141")) {
								f12141First = sections;
								f12141Second = fieldIds;
							}else if (typeName.equals("12155")) {
								f12155First = sections;
								f12155Second = fieldIds;
							}else if (typeName.equals("12153")) {
								f12153First = sections;
								f12153Second = fieldIds;
							}else if (typeName.equals("12145")) {
								f12145First = sections;
								f12145Second = fieldIds;
							}else if (typeName.equals("12051")) {
								f12051First = sections;
								f12051Second = fieldIds;
							}else if (typeName.equals("12147")) {
								f12147First = sections;
								f12147Second = fieldIds;
							}else if (typeName.equals("12149")) {
								f12149First = sections;
								f12149Second = fieldIds;
							}else if (typeName.equals("12181")) {
								f12181First = sections;
								f12181Second = fieldIds;
							}else if (typeName.equals("12253")) {
								f12253First = sections;
								f12253Second = fieldIds;
							}else if (typeName.equals("12255")) {
								f12255First = sections;
								f12255Second = fieldIds;
							}else if (typeName.equals("12327")) {
								f12327First = sections;
								f12327Second = fieldIds;
							}else if (typeName.equals("12323")) {
								f12323First = sections;
								f12323Second = fieldIds;
							}else if (typeName.equals("12325")) {
								f12325First = sections;
								f12325Second = fieldIds;
							}else if (typeName.equals("12321")) {
								f12321First = sections;
								f12321Second = fieldIds;
							}else if (typeName.equals("12511")) {
								f12511First = sections;
								f12511Second = fieldIds;
							}else if (typeName.equals("12523")) {
								f12523First = sections;
								f12523Second = fieldIds;
							}else if (typeName.equals("12559")) {
								f12559First = sections;
								f12559Second = fieldIds;
							}
							
							MarginArrays.storeArrayPair(typeName, sections, fieldIds);
							CashBaoArrays.storeArrayPair(typeName, sections, fieldIds);
							EntrustArrays.storeArrayPair(typeName, sections, fieldIds);
							TradeListHolder.storeLists(typeName, sections, fieldIds);
							DepartArrays.storeArrayPair(typeName, sections, fieldIds);
						}
						
						int rowCount;
						int i = data.indexOf("\u000121000=");
						if (i != -1) {
							i += 7;
							int valueStart = data.indexOf("\u000121000=", i) + 7;
							int valueEnd = data.indexOf("\u0001", valueStart);
							if (valueEnd != -1 && valueEnd > valueStart)
								rowCount = DrawUtils.parseInt(data.substring(valueStart, valueEnd).trim());
							else
								rowCount = 0;
						}else {
							rowCount = 0;
						}
						
						rowCount = boundedCount(rowCount, packet.getRowCount() - 1);
						String[][] mergedSections = new String[rowCount][3];
						for (int j = 0; j < rowCount; ++j) {
							mergedSections[j][0] = packet.getString(j + 1, "1021");
							mergedSections[j][1] = packet.getString(j + 1, "1019");
							mergedSections[j][2] = packet.getString(j + 1, "1394");
						}
						TradeDict.shareholderRows = mergedSections;
						
					}else {
						
						int rowCount;
						int i = data.indexOf("\u000121000=");
						if (i != -1) {
							i += 7;
							int valueStart = data.indexOf("\u000121000=", i) + 7;
							int valueEnd = data.indexOf("\u0001", valueStart);
							if (valueEnd != -1 && valueEnd > valueStart)
								rowCount = DrawUtils.parseInt(data.substring(valueStart, valueEnd).trim());
							else
								rowCount = 0;
						}else {
							rowCount = 0;
						}
						rowCount = boundedCount(rowCount, packet.getRowCount() - 1);
						int rows = packet.getRowCount() - rowCount - 1;
						TradeConfig.groupNames = new String[rows];
						TradeConfig.groupFields = new String[rows][];
						TradeConfig.groupValues = new String[rows][];
						for (int j = 0; j < rows; ++j) {
							String sectionProtocol = packet.getString(j + rowCount + 1, "1326");
							int commaIndex = sectionProtocol.indexOf(",");
							String typeName = sectionProtocol.substring(0, commaIndex);
							sectionProtocol = sectionProtocol.substring(commaIndex + 1);
							commaIndex = sectionProtocol.indexOf(",");
							int size = boundedCount(Integer.parseInt(sectionProtocol.substring(0, commaIndex)), sectionProtocol.length());
							sectionProtocol = sectionProtocol.substring(commaIndex + 1);
							String[] sections = new String[size];
							String[] fieldIds = new String[size];
							for (int k = 0; k < size; ++k) {
								int posEquals = sectionProtocol.indexOf("=");
								int posColon = sectionProtocol.indexOf(":");
								int posComma = sectionProtocol.indexOf(",");
								sections[k] = "";
								fieldIds[k] = "";
								String field = sectionProtocol.substring(0, posEquals);
								String value = sectionProtocol.substring(posEquals + 1, posColon);
								value = cleanValue(value);
								sections[k] = value;
								fieldIds[k] = field;
								sectionProtocol = sectionProtocol.substring(posComma + 1);
							}
							if (typeName.equals("11133")) {
								f11133First = sections;
								f11133Second = fieldIds;
							}else if (typeName.equals("11105")) {
								f11105First = sections;
								f11105Second = fieldIds;
							}else if (typeName.equals("11147")) {
								f11147First = sections;
								f11147Second = fieldIds;
							}else if (typeName.equals("11135")) {
								f11135First = sections;
								f11135Second = fieldIds;
							}else if (typeName.equals("11141")) {
								f11141First = sections;
								f11141Second = fieldIds;
							}else if (typeName.equals("11143")) {
								f11143First = sections;
								f11143Second = fieldIds;
							}else if (typeName.equals("11149")) {
								f11149First = sections;
								f11149Second = fieldIds;
							}else if (typeName.equals("11151")) {
								f11151First = sections;
								f11151Second = fieldIds;
							}else if (typeName.equals("11165")) {
								f11165First = sections;
								f11165Second = fieldIds;
							}else if (typeName.equals("11125")) {
								f11125First = sections;
								f11125Second = fieldIds;
							}else if (typeName.equals("11927")) {
								f11927First = sections;
								f11927Second = fieldIds;
							}else if (typeName.equals("11917")) {
								f11917First = sections;
								f11917Second = fieldIds;
							}else if (typeName.equals("12093")) {
								f12093First = sections;
								f12093Second = fieldIds;
							}else if (typeName.equals("12097")) {
								f12097First = sections;
								f12097Second = fieldIds;
							}else if (typeName.equals("12099")) {
								f12099First = sections;
								f12099Second = fieldIds;
							}else if (typeName.equals("11909")) {
								f11909First = sections;
								f11909Second = fieldIds;
							}else if (typeName.equals("11913")) {
								f11913First = sections;
								f11913Second = fieldIds;
							}else if (typeName.equals("11907")) {
								f11907First = sections;
								f11907Second = fieldIds;
							}else if (typeName.equals("11137")) {
								f11137First = sections;
								f11137Second = fieldIds;
							}else if (typeName.equals("12075")) {
								f12075First = sections;
								f12075Second = fieldIds;
							}else if (typeName.equals("12025")) {
								f12025First = sections;
								f12025Second = fieldIds;
							}else if (typeName.equals("11153")) {
								f11153First = sections;
								f11153Second = fieldIds;
							}else if (typeName.equals("12519")) {
								f12519First = sections;
								f12519Second = fieldIds;
							}else if (typeName.equals("12557")) {
								f12557First = sections;
								f12557Second = fieldIds;
							}else if (typeName.equals("12133")) {
								f12133First = sections;
								f12133Second = fieldIds;
							}else if (typeName.equals("12131")) {
								f12131First = sections;
								f12131Second = fieldIds;
							}else if (typeName.equals("12139")) {
								f12139First = sections;
								f12139Second = fieldIds;
							}else if (typeName.equals("12143")) {
								f12143First = sections;
								f12143Second = fieldIds;
							}else if (typeName.equals("12123")) {
								f12123First = sections;
								f12123Second = fieldIds;
							}else if (typeName.equals("12127")) {
								f12127First = sections;
								f12127Second = fieldIds;
							}else if (typeName.equals("12029")) {
								f12029First = sections;
								f12029Second = fieldIds;
							}else if (typeName.equals("12141")) {
								f12141First = sections;
								f12141Second = fieldIds;
							}else if (typeName.equals("12155")) {
								f12155First = sections;
								f12155Second = fieldIds;
							}else if (typeName.equals("12153")) {
								f12153First = sections;
								f12153Second = fieldIds;
							}else if (typeName.equals("12145")) {
								f12145First = sections;
								f12145Second = fieldIds;
							}else if (typeName.equals("12051")) {
								f12051First = sections;
								f12051Second = fieldIds;
							}else if (typeName.equals("12147")) {
								f12147First = sections;
								f12147Second = fieldIds;
							}else if (typeName.equals("12149")) {
								f12149First = sections;
								f12149Second = fieldIds;
							}else if (typeName.equals("12181")) {
								f12181First = sections;
								f12181Second = fieldIds;
							}else if (typeName.equals("12253")) {
								f12253First = sections;
								f12253Second = fieldIds;
							}else if (typeName.equals("12255")) {
								f12255First = sections;
								f12255Second = fieldIds;
							}else if (typeName.equals("12327")) {
								f12327First = sections;
								f12327Second = fieldIds;
							}else if (typeName.equals("12323")) {
								f12323First = sections;
								f12323Second = fieldIds;
							}else if (typeName.equals("12325")) {
								f12325First = sections;
								f12325Second = fieldIds;
							}else if (typeName.equals("12321")) {
								f12321First = sections;
								f12321Second = fieldIds;
							}else if (typeName.equals("12511")) {
								f12511First = sections;
								f12511Second = fieldIds;
							}else if (typeName.equals("12523")) {
								f12523First = sections;
								f12523Second = fieldIds;
							}else if (typeName.equals("12559")) {
								f12559First = sections;
								f12559Second = fieldIds;
							}
							MarginArrays.storeArrayPair(typeName, sections, fieldIds);
							CashBaoArrays.storeArrayPair(typeName, sections, fieldIds);
							EntrustArrays.storeArrayPair(typeName, sections, fieldIds);
							TradeListHolder.storeLists(typeName, sections, fieldIds);
							DepartArrays.storeArrayPair(typeName, sections, fieldIds);
							TradeConfig.groupNames[j] = typeName;
							TradeConfig.groupFields[j] = sections;
							TradeConfig.groupValues[j] = fieldIds;
						}
						tradeConfig.saveRecord(30);
						tradeConfig.close();
						tradeConfig.saveRecord(31);
						tradeConfig.close();
						tradeConfig.saveRecord(32);
						tradeConfig.close();
						
						String[][] mergedSections = new String[rowCount][3];
						for (int j = 0; j < rowCount; ++j) {
							mergedSections[j][0] = packet.getString(j + 1, "1021");
							mergedSections[j][1] = packet.getString(j + 1, "1019");
							mergedSections[j][2] = packet.getString(j + 1, "1394");
						}
						TradeDict.shareholderRows =mergedSections;
					}
				}else {
					if (response.getCode() == 3) {
						PacketCodec.decode(s[0].getData());
						TradePacket packet = TradePacket.parse(s[0].getData());
						if (!packet.isSuccess()) {
							showAlertDialog(packet.getMessage());
							return;
						}
						int rowCount = packet.getRowCount();
						for (int i = 0; i < rowCount; ++i) {
							String sectionProtocol = packet.getString(i, "1326");
							int commaIndex = sectionProtocol.indexOf(",");
							String typeName = sectionProtocol.substring(0, commaIndex);
							sectionProtocol = sectionProtocol.substring(commaIndex + 1);
							commaIndex = sectionProtocol.indexOf(",");
							int size = boundedCount(Integer.parseInt(sectionProtocol.substring(0, commaIndex)), sectionProtocol.length());
							sectionProtocol = sectionProtocol.substring(commaIndex + 1);
							String[] sections = new String[size];
							String[] fieldIds = new String[size];
							for (int k = 0; k < size; ++k) {
								int posEquals = sectionProtocol.indexOf("=");
								int posColon = sectionProtocol.indexOf(":");
								int posComma = sectionProtocol.indexOf(",");
								sections[k] = "";
								fieldIds[k] = "";
								String field = sectionProtocol.substring(0, posEquals);
								String value = sectionProtocol.substring(posEquals + 1, posColon);
								value = cleanValue(value);
								sections[k] = value;
								fieldIds[k] = field;
								sectionProtocol = sectionProtocol.substring(posComma + 1);
							}
							if (typeName.equals("11133")) {
								f11133First = sections;
								f11133Second = fieldIds;
							}else if (typeName.equals("11105")) {
								f11105First = sections;
								f11105Second = fieldIds;
							}else if (typeName.equals("11147")) {
								f11147First = sections;
								f11147Second = fieldIds;
							}else if (typeName.equals("11135")) {
								f11135First = sections;
								f11135Second = fieldIds;
							}else if (typeName.equals("11141")) {
								f11141First = sections;
								f11141Second = fieldIds;
							}else if (typeName.equals("11143")) {
								f11143First = sections;
								f11143Second = fieldIds;
							}else if (typeName.equals("11149")) {
								f11149First = sections;
								f11149Second = fieldIds;
							}else if (typeName.equals("11151")) {
								f11151First = sections;
								f11151Second = fieldIds;
							}else if (typeName.equals("11165")) {
								f11165First = sections;
								f11165Second = fieldIds;
							}else if (typeName.equals("11125")) {
								f11125First = sections;
								f11125Second = fieldIds;
							}else if (typeName.equals("11927")) {
								f11927First = sections;
								f11927Second = fieldIds;
							}else if (typeName.equals("11917")) {
								f11917First = sections;
								f11917Second = fieldIds;
							}else if (typeName.equals("11909")) {
								f11909First = sections;
								f11909Second = fieldIds;
							}else if (typeName.equals("11913")) {
								f11913First = sections;
								f11913Second = fieldIds;
							}else if (typeName.equals("11907")) {
								f11907First = sections;
								f11907Second = fieldIds;
							}else if (typeName.equals("11137")) {
								f11137First = sections;
								f11137Second = fieldIds;
							}else if (typeName.equals("12075")) {
								f12075First = sections;
								f12075Second = fieldIds;
							}else if (typeName.equals("12025")) {
								f12025First = sections;
								f12025Second = fieldIds;
							}else if (typeName.equals("11153")) {
								f11153First = sections;
								f11153Second = fieldIds;
							}else if (typeName.equals("12133")) {
								f12133First = sections;
								f12133Second = fieldIds;
							}else if (typeName.equals("12131")) {
								f12131First = sections;
								f12131Second = fieldIds;
							}else if (typeName.equals("12139")) {
								f12139First = sections;
								f12139Second = fieldIds;
							}else if (typeName.equals("12143")) {
								f12143First = sections;
								f12143Second = fieldIds;
							}else if (typeName.equals("12123")) {
								f12123First = sections;
								f12123Second = fieldIds;
							}else if (typeName.equals("12127")) {
								f12127First = sections;
								f12127Second = fieldIds;
							}else if (typeName.equals("12029")) {
								f12029First = sections;
								f12029Second = fieldIds;
							}else if (typeName.equals("12141")) {
								f12141First = sections;
								f12141Second = fieldIds;
							}else if (typeName.equals("12155")) {
								f12155First = sections;
								f12155Second = fieldIds;
							}else if (typeName.equals("12153")) {
								f12153First = sections;
								f12153Second = fieldIds;
							}else if (typeName.equals("12145")) {
								f12145First = sections;
								f12145Second = fieldIds;
							}else if (typeName.equals("12051")) {
								f12051First = sections;
								f12051Second = fieldIds;
							}else if (typeName.equals("12147")) {
								f12147First = sections;
								f12147Second = fieldIds;
							}else if (typeName.equals("12149")) {
								f12149First = sections;
								f12149Second = fieldIds;
							}else if (typeName.equals("12181")) {
								f12181First = sections;
								f12181Second = fieldIds;
							}else if (typeName.equals("12253")) {
								f12253First = sections;
								f12253Second = fieldIds;
							}else if (typeName.equals("12255")) {
								f12255First = sections;
								f12255Second = fieldIds;
							}else if (typeName.equals("12327")) {
								f12327First = sections;
								f12327Second = fieldIds;
							}else if (typeName.equals("12323")) {
								f12323First = sections;
								f12323Second = fieldIds;
							}else if (typeName.equals("12325")) {
								f12325First = sections;
								f12325Second = fieldIds;
							}else if (typeName.equals("12321")) {
								f12321First = sections;
								f12321Second = fieldIds;
							}
						}
						return;
					}
					if (response.getCode() != 2) {
						return;
					}
					PacketCodec.decode(s[0].getData());
					TradePacket packet = TradePacket.parse(s[0].getData());
					if (!packet.isSuccess()) {
						showAlertDialog(packet.getMessage());
						TradeDict.setTradeData((TradePacket) null);
						return;
					}
				}
				finishLogin();
			}
		}
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onOptionItem(int id) {
	}

	@Override
	public final void onNetworkUnavailable() {
		if (skipRequest) {
			skipRequest = false;
		}
		showWarnDialog("" + "网络连接异常");
	}

	@Override
	public final void showPopup() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		startScreenWithExtras(MainMenuScreen.class, bundle);
		finish();
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int count = 1;
		if (loginState == 0) {
			count = tradeAccounts.size();
		} else if (loginState == 1) {
			count = marginAccounts.size();
		}
		int popHeight = dropdownLayout.getHeight()* count + 30;
		int popWidth = dropdownLayout.getWidth();
		if (popHeight < 50) {
			popHeight = 50;
		}
		accountDropdown.setHeight(popHeight);
		accountDropdown.setWidth(popWidth);
	}
}
