package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.RectArea;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.Session;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.SplashView;
import com.android.dazhihui.chart.TabItem;
import com.android.dazhihui.net.ConnectionManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.parser.NoticeParser;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.CellStyle;
import com.android.dazhihui.util.FontConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StringSplitter;

import java.util.ArrayList;
import java.util.Random;

public class InitScreen extends WindowsManager {
	private ConnectionManager netTask = null;
	private TelephonyManager telephonyManager;
	private String phone;
	private int loginway;
	public static PreferenceStore settings;
	private long notice0Timestamp;
	private SplashView initView;
	private int loadPoint;// 加载百分比
	private FrameLayout layout;
	// 当前加载阶段：0 本地初始化，1 登录，2 等待首批数据
	private int loadStep = 0;
	private String riskTitle;
	private int adTimer;
	private boolean showRiskAlertDialog;

	private void sendBeginRequests() {
		int index = 1;
		RequestPacket2[] reqs;
		if (pageInit == 0) {
			if (Globe.stockCount == 1) {
				reqs = new RequestPacket2[2];
			} else {
				reqs = new RequestPacket2[3];
			}
			index = 0;
		} else {
			if (Globe.stockCount == 1) {
				reqs = new RequestPacket2[4];
			} else {
				reqs = new RequestPacket2[5];
			}
			reqs[0] = new RequestPacket2(1000);
			reqs[0].addString("6.04");
			if (Globe.searchText == null || Globe.searchText.length() == 0) {
				Globe.searchText = generateSystemId();
			}
			Globe.deviceName = Globe.searchText.substring(0,
					Globe.searchText.length() - 16);
			reqs[0].addString(Globe.searchText);
			reqs[0].addString(Globe.deviceModel);
			int github_vip = (Globe.retryCount == 1) ? 1 : 0;
			reqs[0].addInt(github_vip);
		}
		reqs[index] = new RequestPacket2(2947);
		index++;
		reqs[index] = new RequestPacket2(2963);
		index++;
		if (Globe.stockCount == 0) {
			reqs[index] = new RequestPacket2(2954);
			reqs[index].addByte(0);
			reqs[index].addByte(0);
		}

		RequestPacket packet = new RequestPacket(reqs, 100);
		sendRequest(packet, false);
	}

	public static String generateSystemId() {
		StringBuffer sb = new StringBuffer();
		int number;
		// 固定前缀
		sb.append(8616);
		// random numbers
		Random rand = new Random();
		for (int i = 0; i < 16; ++i) {
			number = Math.abs(rand.nextInt()) % 10;
			sb.append(number);
		}
		sb.append("R");
		return sb.toString();
	}

	private void loadSettings() {
		Globe.voiceOn = true;
		Globe.vibrateOn = true;
		Globe.instrumentCode = settings.getInt("TABLE_STRETCH");
		settings.close();
		Globe.searchText = settings.getString("SYSTEM_ID");
		settings.close();
		Globe.instrumentIndex = settings.getInt("WARNING_ID");
		settings.close();
		Globe.instrumentCount = settings.getInt("STOCKPOND_ID");
		settings.close();
		Globe.retryCount = settings.getInt("IS_VIP");
		settings.close();
		Globe.GeneralQryTypeValue = settings.getInt("TABLE_F10");
		settings.close();
		Globe.launchCommand = settings.getInt("FIRST_VIEW");
		settings.close();
		Globe.newsAutoShow = settings.getInt("INFO_AUTO_SHOW");
		settings.close();
		Globe.rankPageLineNum = settings.getInt("TIME_RANK");
		if (Globe.rankPageLineNum == 0)
			Globe.rankPageLineNum = 5;
		settings.close();
		Globe.kPageLineNum = settings.getInt("TIME_KLINE");
		if (Globe.kPageLineNum == 0)
			Globe.kPageLineNum = 15;
		settings.close();
		Globe.timePageLineNum = settings.getInt("TIME_MINUTE");
		if (Globe.timePageLineNum == 0)
			Globe.timePageLineNum = 5;
		settings.close();
		Globe.serverChoice = settings.getInt("SERVER_CHOICE");
		settings.close();
		if (Globe.serverChoice == 0)
			Globe.serverChoice = 2;
		Globe.shortcuts = settings.getBytes("SHORTCUT_CHOICE");
		settings.close();
		if (Globe.shortcuts == null)
			Globe.shortcuts = new byte[] { 1, 3, 6, 8 };
		Globe.messageBox = settings.getBytes("MESSAGEBOX_CHOICE");
		if (Globe.messageBox == null)
			Globe.messageBox = new byte[3];
		settings.close();
		Globe.smsMessageBox = settings.getInt("SMSMESSAGEBOX_CHOICE");
		if (Globe.smsMessageBox == 0)
			Globe.smsMessageBox = 1;
		settings.close();

		byte[] temp = settings.getBytes("STOCK_FREE");
		settings.close();
		if (temp == null) {
			// 没有保存的列表时写入默认股票
			for (int i = 0; i < Session.freeStockCodes.length; i++) {
				Functions
						.addFreeStock(Session.freeStockCodes[i]);
			}
			Functions.saveFreeStockList();
		} else {
			// 恢复保存的列表
			Globe.stockSelectedList = new PacketReader(temp)
					.readVector();
			Functions.filterFreeStockList();
		}

		Globe.markName = settings.getInt("MARK_NAME");
		settings.close();

		Globe.companyIndex = settings.getInt("AUTO_LOGIN");
		settings.close();
		temp = settings.getBytes("STOCK_LATER");
		settings.close();
		if (temp != null) {
			Globe.stockTopList = new PacketReader(temp).readVector();
		} else {
			Globe.stockTopList.removeAllElements();
			Globe.stockTopList.addElement("SZ399001");
			Globe.stockTopList.addElement("SH000001");
		}

		Globe.phoneNumber = settings.getString("PHONE_NUMBER");
		settings.close();
		if (Globe.phoneNumber == null) {
			Globe.phoneNumber = "";
		}

		Globe.sessionId = settings.getString("USER_ID");
		settings.close();
		if (Globe.sessionId == null) {
			Globe.sessionId = "";
		}

		Globe.userName = settings.getString("USER_NAME");
		settings.close();
		if (Globe.userName == null) {
			Globe.userName = "";
		}

		Globe.userPswd = settings.getString("USER_PASSWORD");
		settings.close();
		if (Globe.userPswd == null) {
			Globe.userPswd = "";
		}

		Globe.ranId = settings.getString("USER_RANID");
		settings.close();
		if (Globe.ranId == null) {
			Globe.ranId = "";
		}

		Globe.adIndex = settings.getInt("AD_IMAGE_ID");
		settings.close();
		byte[] temp2 = settings.getBytes("AD_IMAGE");
		settings.close();
		if (temp2 != null) {
			try {
				Globe.titleBitmap = BitmapFactory.decodeByteArray(temp2, 0,
						temp2.length);
			} catch (Exception e) {
			}
		}

		Globe.stockCount = settings.getInt("FIRST_WARN");
		settings.close();
		Globe.stockPondCount = settings.getInt("STOCKPOND_WARN");
		settings.close();
		Globe.stockPondSize = settings.getInt("MINESTOCK_SUM");
		settings.close();

		String[] temp1 = settings.getStringArray("HOTKEY_TITLE");
		settings.close();

		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		Globe.stockNameA = temp1;

		boolean[] boo = settings.getBooleanArray("HOTKEY_CHECK");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		Globe.stockMarkA = boo;

		temp = settings.getBytes("HOTKEY_ID");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		Globe.stockCodeA = temp;

		temp1 = settings.getStringArray("HOTKEY_TITLE_2");
		settings.close();
		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		Globe.stockNameB = temp1;

		boo = settings.getBooleanArray("HOTKEY_CHECK_2");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		Globe.stockMarkB = boo;

		temp = settings.getBytes("HOTKEY_ID_2");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		Globe.stockCodeB = temp;

		temp1 = settings.getStringArray("HOTKEY_TITLE_3");
		settings.close();
		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		Globe.stockNameC = temp1;

		boo = settings.getBooleanArray("HOTKEY_CHECK_3");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		Globe.stockMarkC = boo;

		temp = settings.getBytes("HOTKEY_ID_3");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		Globe.stockCodeC = temp;

		Globe.isProtectAccount = settings.getInt("IS_PROTECT_ACCOUNT");
		settings.close();
	}

	private String netType = "";
	private String connectType = "";

	private String getNetNowType() {
		try {

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();

			if (network != null) {
				connectType = network.getTypeName().toLowerCase();
				if (connectType.equals("wifi")) {
					netType = "wifi";
				} else {
					netType = network.getExtraInfo();
					if (netType == null) {
						netType = "";
					}
				}
			} else {
				netType = "";
			}
		} catch (Exception e) {
			netType = "";
		}
		return netType;
	}

	private final byte switchOff = 0;
	private final byte switchOn = 1;

	private final int stateIdle = 0;
	private final int stateBusy = 1;
	private final int stateDone = 2;

	private int pageInit = 0;

	public final void isNetworkAvailable() {
		onDestroy();
		finish();
	}

	@Override
	public final void initLayout() {
		Globe.screenManager.reset();
		screenId = 100;

		setContentView(com.weltevik.dzh.R.layout.init_layout);
		setProgressBarVisibility(true);
		settings = new PreferenceStore(this);
		loadStep = 0;

		layout = (FrameLayout) findViewById(com.weltevik.dzh.R.id.init_layout);
		initView = new SplashView(this);
		layout.addView(initView);

		// 得到本机号码
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phone = telephonyManager.getLine1Number();
		if (phone == null) {
			phone = "";
		}
		Globe.serverIp = settings.getString("SERIP");
		settings.close();

		settings.getInt("CONNCET_SUCCESS");
		settings.close();
		Globe.connection = new ProgressView(this);
		Globe.wap = new WebView(this);
		Globe.wap.loadUrl("http://mnews.example/staticize/index_android.html");

		WebSettings webSetting = Globe.wap.getSettings();
		webSetting.setJavaScriptEnabled(true);
		Globe.wap.setWebViewClient(new WebPageClient(this));
		Globe.wap.setWebChromeClient(new WebChromeClientHandler(this));

		Globe.limits = settings.getLong("LIMITS");
		settings.close();
		if ((int) (Globe.limits >>> 13 & 0x01) == 1) {
			initView.setTitle("星海分析家手机版");
		} else if ((int) (Globe.limits >>> 11 & 0x01) == 1) {
			initView.setTitle("星海超赢决策手机版");
		} else if ((int) (Globe.limits >>> 10 & 0x01) == 1) {
			initView.setTitle("星海超赢专业手机版");
		} else if ((int) (Globe.limits >>> 8 & 0x01) == 1
				|| (int) (Globe.limits >>> 7 & 0x01) == 1) {
			initView.setTitle("星海Level2版");
		} else {
			initView.setTitle("星海证券手机版");
		}
		TradeConfig temp = new TradeConfig(this);
		temp.close();

		loadSettings();

		getNetNowType();
		Functions.debugPrint("GprsGhoice" + Globe.gprsChoice);
		Functions.logError("NetworkInfo APN", this.netType);
		if (this.netType.equals("wifi")) {
			Globe.gprsChoice = 1;
			// 取出之前保存的代理
			String temp1 = settings.getString("WIFI_PROXY");
			settings.close();
			int temp2 = settings.getInt("WIFI_PORT");
			settings.close();

			if (temp1 != null && temp1.length() == 0) {
				Globe.proxyHost = null;
				Globe.proxyPort = 0;
			} else {
				Globe.proxyHost = temp1;
				Globe.proxyPort = temp2;
			}
		}

		Functions.debugPrint("GprsGhoice+WIFI:" + Globe.gprsChoice);
		if (Globe.gprsChoice != 1) {
			Globe.proxyHost = Proxy.getDefaultHost();
			Globe.proxyPort = Proxy.getDefaultPort();
			if (Globe.proxyHost == null) {
				Globe.gprsChoice = 1;
				Globe.proxyPort = 0;
			} else {
				if (isSameVersion(Globe.proxyHost, "10.0.0.172")) {
					Globe.gprsChoice = 2;
				} else if (isSameVersion(Globe.proxyHost, "10.0.0.200")) {
					Globe.gprsChoice = 3;
				} else {
					Globe.gprsChoice = 1;
					Globe.proxyHost = null;
					Globe.proxyPort = 0;
				}
			}
		}
		Functions.debugPrint("GprsGhoice_DONE:" + Globe.gprsChoice);

		if (Globe.proxyHost != null) {
			settings.putString("WIFI_PROXY", Globe.proxyHost);
			settings.close();
		} else {
			settings.putString("WIFI_PROXY", "");
			settings.close();
		}
		settings.putInt("WIFI_PORT", Globe.proxyPort);
		settings.close();
		Functions.debugPrint("Globe.port:" + Globe.proxyPort);

		Globe.buttonHeight = 30;
	}

	@Override
	public final void onOptionItem(final int id) {

	}

	@Override
	public final void buildOptionsMenu(final Menu menu) {
	}

	@Override
	public final void onNetMessage(final NetworkResponse response) {
		byte[] temp = response.getPacket(1000);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			String[] servers = reader.readStringArray();
			String[] markets = reader.readStringArray();
			String message = reader.readString();
			Globe.noticeMessage = Functions.removeCarriageReturns(message);
			Functions.debugPrint("公告信息 = " + message);

			String str = reader.readString();
			Globe.newVersion = str.trim();
			Functions.debugPrint("新版本号 = " + str);

			String str2 = reader.readString();
			Globe.downloadAddress = str2.trim();
			Functions.debugPrint("下载地址 = " + str2);
			bulletType = reader.readInt();
			reader.readInt();
			int isNeedUgrade = 0;
			try {
				isNeedUgrade = reader.readInt();
				if (isNeedUgrade == 0) {
					Globe.isNewVersion = true;
				} else {
					Globe.isNewVersion = false;
				}
			} catch (Exception e) {
				Globe.isNewVersion = true;
			}

			String mainServer = servers[0];
			String[] parts = Functions.splitAtColon(mainServer);
			String mainHost = parts[0];
			int mainPort = Integer.parseInt(parts[1]);
			if (pageInit == 0) {
				Globe.serverIp = mainServer;
				Globe.serverHost = mainHost;
				Globe.serverPort = mainPort;
			}

			Globe.marketName = markets[0];
			String[] values = Functions.splitAtColon(Globe.marketName);
			Globe.marketCode = values[0];
			Globe.cityCode = Integer.parseInt(values[1]);

			settings.open();
			settings.putString("SERIP", mainServer);
			settings.close();

			if (Globe.searchText.endsWith("R")) {
				Globe.searchText = Globe.searchText.substring(0,
						Globe.searchText.length() - 1);
			}
			settings.putString("SYSTEM_ID", Globe.searchText);
			settings.close();

			Globe.confirmString = 0L;

			if (pageInit == 0) {
				Globe.screenManager.release();
				loadPoint = 62;
			}
		}
		temp = response.getPacket(2936);
		if (temp != null) {

			settings.putInt("GPRS_CHOICE", Globe.gprsChoice);
			settings.close();

			PacketReader reader = new PacketReader(temp);
			int sign = reader.readInt();
			Functions.debugPrint("LOGIN sign = " + sign);
			if (sign == 0 || sign == 7 || sign == 10) {
				if (sign != 10) {
					Functions.debugPrint("key = "
							+ (Globe.confirmString = reader.readLong()));
				}

			} else if (sign == 6) {
				Functions.debugPrint("key = "
						+ (Globe.confirmString = reader.readLong()));
			} else if (sign == 9) {
				Globe.confirmString = reader.readLong();
			} else {
				if (Globe.sessionId != null) {
					Globe.sessionId.length();
				}
			}

			if (sign == 0 || sign == 7) {
				Globe.retryCount = 1;

				settings.putInt("IS_VIP", Globe.retryCount);
				settings.close();
			} else {
				Globe.retryCount = 0;
				settings.putInt("IS_VIP", Globe.retryCount);
				settings.close();
			}

			Globe.limits = reader.readLong();
			Functions.debugPrint("Globe.limits = " + Globe.limits);

			settings.putLong("LIMITS", Globe.limits);
			settings.close();
			Globe.availStartDate = reader.readList();

			// 广告栏
			byte[] packetBytes = response.getPacket(2902);
			if (packetBytes != null) {
				PacketReader reader2 = new PacketReader(packetBytes);
				int imgId = reader2.readId();
				if (imgId != 0) {
					adTimer = reader2.readInt();
					byte[] imgData;
					if (response.getPacketSize(2902) >= 8) {
						imgData = reader2.readBytes(1);
					} else {
						imgData = reader2.readBytes(0);
					}
					if (imgData != null && imgData.length > 50) {
						settings.putInt("AD_IMAGE_ID", imgId);
						settings.close();
						settings.putBytes("AD_IMAGE", imgData);
						settings.close();
					}
				}
				Functions.debugPrint("adimg id = " + imgId);
			}
		}

		temp = response.getPacket(2947);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			int count = reader.readCount();
			Globe.categoryTitles = new String[count];
			for (int i = 0; i < count; i++) {
				int index = reader.readInt() - 1;
				if (index < Globe.categoryTitles.length && index >= 0) {
					String title = reader.readString();
					Globe.categoryTitles[index] = Functions.removeCarriageReturns(title);
				}
			}
		}

		temp = response.getPacket(2949);
		if (temp != null) {
			if (temp.length == 0) {
				Globe.hasExtraTabs = false;
			}
			PacketReader reader = new PacketReader(temp);
			int count = reader.readCount();
			int[] ids = new int[5];
			Globe.tabItems = new TabItem[count];
			int length = categoryNames.length;
			// 最多取三个分类
			if (count >= 3) {
				count = 3;
				Globe.hasExtraTabs = true;
			} else {
				Globe.hasExtraTabs = false;
			}
			for (int i = 0; i < count; i++) {
				String name = reader.readString();
				String title = reader.readString();
				int type = reader.readCount();
				Globe.tabItems[i] = new TabItem(name, title, type, -1);
				if (type == 1) {
					ids[i] = 2;
				} else if (type == 2) {
					ids[i] = 3;
				} else if (type == 3) {
					ids[i] = 4;
				} else if (type == 4) {
					ids[i] = 5;
				}
				int childCount = reader.readCount();
				String[] childTitles = null;
				if (childCount > 0) {
					Globe.tabItems[i].initChildren(childCount, length);
					childTitles = new String[childCount];
				}
				for (int j = 0; j < childCount; j++) {
					String childName = reader.readString();
					String childTitle = reader.readString();
					int childType = reader.readCount();
					int childId = reader.readInt();
					reader.readId();
					childTitles[j] = childTitle;
					Globe.tabItems[i].children[j] = new TabItem(childName, childTitle, childType, childId);
				}
				if (childCount > 0) {
					if (Globe.registerObserver.size() <= length) {
						Globe.registerObserver.add(childTitles);
					} else {
						Globe.registerObserver.set(length, childTitles);
					}
					length++;
				}
			}
			if (count == 3) {
				ids[3] = 0;
				ids[4] = 1;
				Globe.registerList.add(ids);
			}
		}

		temp = response.getPacket(2954);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			reader.readCount();
			String content = reader.readString();
			NoticeParser parser = new NoticeParser(this);
			parser.parse(content.getBytes());
			String riskMessage = parser.getMessage();
			riskTitle = parser.getTitle();
			TradeDict.lastCode = riskMessage;
			TradeDict.lastName = riskTitle;
		}

		temp = response.getPacket(2963);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			Globe.dataTimeM = reader.readCount();
			Globe.screenChangedFlagB = reader.readInt();
			Globe.screenRefreshFlag = reader.readInt();
			loadPoint = 92;
			settings.putInt("CONNCET_SUCCESS", 0);
			settings.close();
		}
		notice0Timestamp = System.currentTimeMillis();
	}

	private int[][] columnIds = {
			{ 11, 13, 12, 14, 15 },
			{ 11, 13, 12, 14, 15 },
			{ 3, 25, 10, 9, 4 },
			{ 11, 13, 16, 14, 15 },
			{ 11, 13, 16, 14, 15 },
			{ 19, 18, 14, 4, 9 },
			{ 15, 18, 14, 4, 9 },
			{ 6, 7, 8, 9, 10 },
	};

	// 分类名称
	public static String[][] categoryNames = new String[][] { { "指数贡献", "大单监控" },
			{ "十档", "资金流向", "大单监控" },
			{ "DDX", "DDY", "DDZ", "主力资金", "BS点" },
			{ "VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "WR", "BOLL", "DMA" },
			{ "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "日K线", "周K线", "月K线" },
	};

	private String[] tabTitles = { "分析", "L2", "决策", "指标", "周期" };

	private String[] sortNames = { "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "振幅", "涨速", "换手", "量比", "委比", "市盈", "市净", };

	private boolean[] hotkeyDefaultChecks = { true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true };

	private byte[] hotkeyDefaultIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15 };

	private void initTables() {
		int i = 0;
		for (i = 0; i < columnIds.length; i++) {
			Globe.registerList.add(columnIds[i]);
		}

		for (i = 0; i < categoryNames.length; i++) {
			Globe.registerObserver.add(categoryNames[i]);
		}

		for (i = 0; i < tabTitles.length; i++) {
			Globe.registerCallback.add(tabTitles[i]);
		}

	}

	// 比较两个以点分隔的数字串是否逐段相同
	private static boolean isSameVersion(String currentVersion, String olVersion) {
		boolean isLatestVersion = false;
		if (currentVersion == null || olVersion == null) {
			return isLatestVersion;
		}

		ArrayList<String> currents = StringSplitter.split(currentVersion, ".");
		ArrayList<String> others = StringSplitter.split(olVersion, ".");

		if (currents.size() != others.size()) {
			return isLatestVersion;
		}

		for (int i = 0; i < currents.size(); i++) {
			// 长度必须是3位以内
			if (currents.get(i).length() > 3 || others.get(i).length() > 3) {
				return isLatestVersion;
			}

			// 逐段比较
			try {
				int alpha = Integer.parseInt(currents.get(i));
				int beta = Integer.parseInt(others.get(i));
				if (alpha != beta) {
					return isLatestVersion;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return isLatestVersion;
			}
		}

		return true;
	}

	private int bulletType = 0;
	private boolean isReLogin = false;

	@Override
	public final void onInitData() {
		initView.postInvalidate();
		if (Globe.reservedHeight == 0) {
			updateScreenMetrics();
		}

		if (loadStep == 2) {
			long l = System.currentTimeMillis();
			if (notice0Timestamp == 0) {
				notice0Timestamp = System.currentTimeMillis();
			}
			if (loadPoint < 85 || loadPoint > 90) {
				loadPoint++;
			}
			loadPoint = (loadPoint >= 95) ? 95 : loadPoint;
			if (loadPoint == 11 && Globe.titleBitmap != null) {
				initView.setImage(Globe.titleBitmap);
			}

			if (loadPoint == 95 && !isReLogin) {
				isReLogin = true;
				notice0Timestamp = l;
				if (Globe.stockCount == 0) {
					if (TradeDict.isFirstRisk(this)) {
						if (TradeDict.lastCode != null
								&& !TradeDict.lastCode.equals("")) {
							// 股票风险提示信息
							showRiskAlertDialog = true;
							new AlertDialog.Builder(this)
									.setTitle(TradeDict.lastName)
									.setMessage(TradeDict.lastCode)
									.setPositiveButton(
											com.weltevik.dzh.R.string.confirm,
											new ConfirmButtonListener(this))
									.setNegativeButton(
											com.weltevik.dzh.R.string.cancel,
											new CancelButtonListener(this))
									.show();
							return;
						}
						TradeDict.markRiskShown(this);
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 10);
						startScreen(BulletScreen.class, bundle);
						isNetworkAvailable();
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 10);
					startScreen(BulletScreen.class, bundle);
					isNetworkAvailable();
					return;
				}
				if (bulletType == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1);
					if (Globe.noticeMessage != null)
						Globe.notice = Globe.noticeMessage;
					Globe.noticeMessage = "您当前版本为:6.04。\n系统有更新版本:"
							+ Globe.newVersion
							+ "\n点\"升级\"键后自动更新。";
					startScreen(BulletScreen.class, bundle);
					isNetworkAvailable();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5);
				startScreen(BulletScreen.class, bundle);
				isNetworkAvailable();
				return;
			}

			if (l - notice0Timestamp >= 20000L
					&& !userExit && !showRiskAlertDialog) {
				notice0Timestamp = l;

				Exception ex = new Exception("socketException!");
				onNetworkUnavailable();
				return;
			}
		}

		if (loadStep == 1) {
			if (loadPoint < 85 || loadPoint > 90) {
				loadPoint++;
			}
			loadPoint = (loadPoint >= 95) ? 95 : loadPoint;
			if (loadPoint == 65) {
				loginway = 0;
				String str = "";
				if (Globe.sessionId.length() < 2) {
					if (phone.length() == 11) {
						loginway = 1;
						str = phone;
					} else {
						if (Globe.ranId.length() == 33) {
							loginway = 2;
							str = Globe.ranId;
						}
					}
				}

				if (loginway == 1 || loginway == 2) {
					RequestPacket2 packet1 = new RequestPacket2(2948);
					packet1.addInt(loginway);
					packet1.addString(str);
					RequestPacket packet = new RequestPacket(packet1, 100);
					sendRequest(packet, false);
				}
				if (loginway == 0) {
					loadPoint = 95;
				}

			} else {
				if (loadPoint == 95) {
					loadStep = 2;
					loadPoint = 0;
					sendBeginRequests();
				}
			}

			if (loadPoint == 1 && Globe.titleBitmap != null) {
				initView.setImage(Globe.titleBitmap);
			}
		}

		if (loadStep == 0) {
			if (loadPoint == 90) {
				if (loadStep == 0) {
					if (pageInit == 0) {
						loadStep = 1;
						loadPoint = 0;
						if (Globe.gprsChoice == 0) {
							Globe.gprsChoice = 1;
						}
						if (TradeConfig.serverIndex == 0) {
							Globe.serverHost = Functions.splitAtColon(Globe.serverIp = Session.serverAddresses[0])[0];
							Globe.serverPort = Integer.parseInt(Functions.splitAtColon(Globe.serverIp)[1]);
						} else if (TradeConfig.serverIndex == 1) {
							Globe.serverHost = Functions.splitAtColon(Globe.serverIp = Session.serverAddresses[1])[0];
							Globe.serverPort = Integer.parseInt(Functions.splitAtColon(Globe.serverIp)[1]);
						} else if (TradeConfig.serverIndex == 2) {
							Globe.serverHost = Functions.splitAtColon(Globe.serverIp = Session.serverAddresses[2])[0];
							Globe.serverPort = Integer.parseInt(Functions.splitAtColon(Globe.serverIp)[1]);
						}
						RequestPacket2 packet1 = new RequestPacket2(1000);
						packet1.addString("6.04");
						if (Globe.searchText == null || Globe.searchText.length() == 0) {
							Globe.searchText = generateSystemId();
						}
						Globe.deviceName = Globe.searchText.substring(0,
								Globe.searchText.length() - 17);
						packet1.addString(Globe.searchText);
						packet1.addString(Globe.deviceModel);
						packet1.addInt(Globe.retryCount == 1 ? 1 : 0);
						RequestPacket packet = new RequestPacket(packet1, 100);
						netTask = new ConnectionManager(this, packet);
						netTask.connect();
					} else {
						loadStep = 2;
						loadPoint = 0;
						sendBeginRequests();
					}
				}

			} else if (loadPoint == 30) {
				FontConfig.fontSize = FontConfig.baseFontSize = Globe.layoutHeight * 14 / 100;
			} else if (loadPoint == 50) {
				final String model = Build.MODEL;
				if (model != null && !model.equals("") && model.contains("A1680")) {
					Globe.phoneModel = "A1680";
				}
				onPreLoad();
				onPostLoad();
			} else if (loadPoint == 70) {
				initTables();
			}

			loadPoint += 10;

		}
		initView.setProgress(loadPoint);
	}

	@Override
	public final void releaseResources() {
		initView.recycle();
		Globe.titleBitmap = null;
	}

	private boolean isReturn = false;

	@Override
	public final void onNetworkUnavailable() {
		if (isReturn) {
			return;
		} else {
			isReturn = true;
		}
		Globe.screenManager.release();

		Globe.screenManager.connected = false;
		Intent intent = new Intent();
		intent.setClass(this, SelectHostActivity.class);
		startActivity(intent);
		this.finish();

		Globe.screenManager = null;

		Globe.reservedHeight = 0;
		Globe.realHeight = 0;
	}

	@Override
	public final void updateScreenMetrics() {
		// 得到屏幕有效区域（去除状态栏）
		getWindow().findViewById(android.R.id.content);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		Globe.reservedHeight = this.getWindow()
				.findViewById(android.R.id.content).getTop();
		if (Globe.reservedHeight == 0) {
			Globe.reservedHeight = top;
			Globe.realHeight = 0;
		} else {
			Globe.realHeight = Globe.reservedHeight - top;
		}

		Globe.scaleFactor = getResources().getDisplayMetrics().density;

		// 取得屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		Globe.screenWidth = dm.widthPixels;
		Globe.screenHeight = dm.heightPixels - Globe.reservedHeight;
		if (Globe.screenHeight >= Globe.screenWidth) {
			screenMode = 0;
		} else {
			screenMode = 1;
		}

		Globe.yRatio = 1;
		Globe.xRatio = 1;

		if (screenMode == 0) {
			Globe.navigationHeight = Globe.screenWidth * 100 / 320;
			Globe.layoutHeight = Globe.mainHeight = (Globe.screenHeight + Globe.reservedHeight)
					* 100 / 480;

			Globe.yRatio = Globe.screenWidth / 320f / Globe.scaleFactor;
			Globe.maxzoom = Globe.xRatio = (Globe.screenHeight + Globe.reservedHeight)
					/ 480f / Globe.scaleFactor;
			Globe.minzoom = Globe.screenWidth / 480f / Globe.scaleFactor;

			Globe.gridXLen = Globe.navigationHeight * 20 / 100;
			Globe.gridYLen = Globe.navigationHeight * 16 / 100;
			Globe.gridbit = Globe.navigationHeight * 13 / 100;
			Globe.LONG_BUTTON_HEIGHT = Globe.navigationHeight * 18 / 100;
			Globe.DRAW_LEFT = Globe.navigationHeight * 24 / 100;
			Globe.RIGHT_A = Globe.navigationHeight * 18 / 100;
			Globe.RIGHT_B = Globe.navigationHeight * 15 / 100;
			Globe.RIGHT_C = Globe.navigationHeight * 10 / 100;
			Globe.SMALL_BUTTON_HEIGHT = Globe.navigationHeight * 54 / 100;

			if (Globe.gridXLen < 16) {
				CellStyle.CELL_MARGIN = 2;
			} else {
				CellStyle.CELL_MARGIN = 4;
			}
		} else {

			Globe.navigationHeight = Globe.screenWidth * 100 / 320;
			Globe.mainHeight = ((Globe.screenHeight + Globe.reservedHeight) * 100) / 480;
			Globe.layoutHeight = (Globe.screenHeight + Globe.reservedHeight) * 100 / 320;
			Globe.yRatio = Globe.screenWidth / 320f / Globe.scaleFactor;
			Globe.xRatio = ((Globe.screenHeight + Globe.reservedHeight) / 480f) / Globe.scaleFactor;
			Globe.maxzoom = (Globe.screenHeight + Globe.reservedHeight) / 320f / Globe.scaleFactor;
			Globe.minzoom = (Globe.screenHeight + Globe.reservedHeight) / 480f / Globe.scaleFactor;

			Globe.gridXLen = Globe.layoutHeight * 20 / 100;
			Globe.gridYLen = Globe.layoutHeight * 16 / 100;
			Globe.gridbit = Globe.layoutHeight * 13 / 100;
			Globe.LONG_BUTTON_HEIGHT = Globe.layoutHeight * 18 / 100;
			Globe.DRAW_LEFT = Globe.layoutHeight * 24 / 100;
			Globe.RIGHT_A = Globe.layoutHeight * 18 / 100;
			Globe.RIGHT_B = Globe.layoutHeight * 15 / 100;
			Globe.RIGHT_C = Globe.layoutHeight * 10 / 100;
			Globe.SMALL_BUTTON_HEIGHT = Globe.layoutHeight * 54 / 100;
			if (Globe.gridXLen < 16) {
				CellStyle.CELL_MARGIN = 2;
			} else {
				CellStyle.CELL_MARGIN = 4;
			}
		}

		Globe.blocksNum_A = (int) (42f * Globe.scaleFactor);
		Globe.childLineSpace = (int) (40f * Globe.scaleFactor);
		Globe.INFORM_HEIGHT = (int) (20f * Globe.scaleFactor);

		Globe.TOTAl_HEIGTH = Globe.layoutHeight * 48 / 100;

		Globe.blocksNum_B = (Globe.frame_DownY = Globe.RIGHT_B * 2 + 10) * 80 / 100;

		if (Globe.reservedHeight != 0) {
			initView.relayout();
		}
	}

	private boolean openFlag = true;
	private boolean isLoaded = false;

	@Override
	public final void onPreLoad() {
		Globe.btnBack = new RectArea((Globe.screenWidth / 2) + 25, 0, (Globe.screenWidth / 2) - 25, 32);
		Globe.btnSearch = new RectArea(0, 0, Globe.screenWidth, Globe.screenHeight - ((Globe.mainHeight * 70) / 100));
		int listHead = Globe.btnSearch.height / (Globe.gridXLen + 18);
		Globe.queueLimit = listHead - 1;
	}

	@Override
	public final void onPostLoad() {
		Globe.bArray = new Bitmap[18];
		Globe.barrayExtend = new Bitmap[11];
	}

	@Override
	public final void setIdleTimeout() {
		loadPoint = 95;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Process.killProcess(Process.myPid());
			return false;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		return false;
	}

}
