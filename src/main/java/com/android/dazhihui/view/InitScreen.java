/*
 * Runs the startup splash screen. Each call to initData advances a progress counter, loadPoint,
 * through three stages held in loadStep: local setup, an optional login request, and waiting for
 * the first server data. Work is triggered at fixed progress values. initLayout builds the splash
 * view, copies persisted settings into AppGlobals and picks the proxy mode. onPacketReceived
 * parses each reply block by its request id into AppGlobals and the preference store, and moves
 * loadPoint forward. At 95 in the last stage the screen hands off to BulletScreen, or to
 * SelectHostActivity if 20 seconds pass without a packet.
 */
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

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.SplashView;
import com.android.dazhihui.chart.MenuGroup;
import com.android.dazhihui.net.ConnectionManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StringSplitter;

import java.util.ArrayList;
import java.util.Random;

public class InitScreen extends WindowsManager {
	/**
	 * Created in stage 0 when loadPoint reaches 90 and pageInit is 0; it carries the first 1000
	 * request.
	 */
	private ConnectionManager netTask = null;
	private TelephonyManager telephonyManager;
	/**
	 * Device line number, or "" when the telephony service returns null; at loadPoint 65 an
	 * 11-character value selects login way 1.
	 */
	private String phone;
	/**
	 * Set at loadPoint 65: 0 sends no login request, 1 logs in with the phone number, 2 logs in
	 * with the stored 33-character osVersion value.
	 */
	private int loginway;
	/**
	 * Shared store created in initLayout; every get or put in this class is followed by close(),
	 * so each access stands alone.
	 */
	public static PreferenceStore settings;
	/**
	 * Time of the last packet or of the hand-off; stage 2 treats 20000 ms past this value as a
	 * lost connection.
	 */
	private long notice0Timestamp;
	private SplashView initView;
	/**
	 * Stage 0 steps by 10 (0, 10, … 90); stages 1 and 2 step by 1 and are capped at 95.
	 */
	private int loadPoint;// 加载百分比
	private FrameLayout layout;
	// 当前加载阶段：0 本地初始化，1 登录，2 等待首批数据
	private int loadStep = 0;
	/**
	 * Title parsed from the 2954 block; it is also copied to TradeDict for the risk dialog.
	 */
	private String riskTitle;
	/**
	 * Int read from the 2902 block right after a nonzero image id.
	 */
	private int adTimer;
	/**
	 * Set once the risk dialog is shown, which suspends the 20-second timeout in initData while
	 * the dialog is open.
	 */
	private boolean showRiskAlertDialog;

	/**
	 * Sends the stage-2 batch as one RequestPacket through sendRequest. When pageInit is nonzero,
	 * slot 0 holds a 1000 request with the same fields that stage 0 sends through
	 * ConnectionManager. Requests 2947 and 2963 follow, and 2954, with two zero shorts, is added
	 * only when firstWarn is 0.
	 */
	private void sendBeginRequests() {
		int index = 1;
		RequestPacket2[] reqs;
		if (pageInit == 0) {
			if (AppGlobals.firstWarn == 1) {
				reqs = new RequestPacket2[2];
			} else {
				reqs = new RequestPacket2[3];
			}
			index = 0;
		} else {
			if (AppGlobals.firstWarn == 1) {
				reqs = new RequestPacket2[4];
			} else {
				reqs = new RequestPacket2[5];
			}
			reqs[0] = new RequestPacket2(1000);
			reqs[0].writeString("6.04");
			if (AppGlobals.systemId == null || AppGlobals.systemId.length() == 0) {
				AppGlobals.systemId = generateSystemId();
			}
			// Drops the last 16 characters; a stored 20-character id such as "8616" plus 16 digits
			// gives "8616".
			AppGlobals.deviceName = AppGlobals.systemId.substring(0,
					AppGlobals.systemId.length() - 16);
			reqs[0].writeString(AppGlobals.systemId);
			reqs[0].writeString(AppGlobals.deviceModel);
			// github_vip is 1 only when retryCount, restored from IS_VIP, is 1.
			int github_vip = (AppGlobals.retryCount == 1) ? 1 : 0;
			reqs[0].writeInt(github_vip);
		}
		reqs[index] = new RequestPacket2(2947);
		index++;
		reqs[index] = new RequestPacket2(2963);
		index++;
		if (AppGlobals.firstWarn == 0) {
			reqs[index] = new RequestPacket2(2954);
			reqs[index].writeShort(0);
			reqs[index].writeShort(0);
		}

		// The 100 tag matches the screenId that initLayout assigns.
		RequestPacket packet = new RequestPacket(reqs, 100);
		sendRequest(packet, false);
	}

	/**
	 * Builds "8616", then 16 characters each taken as abs(nextInt()) mod 10, then "R". A normal
	 * result is 21 characters long.
	 */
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
		// onPacketReceived strips this trailing R before saving SYSTEM_ID after a 1000 reply.
		sb.append("R");
		return sb.toString();
	}

	/**
	 * Copies persisted values into AppGlobals. A read of 0 or null counts as unset and is replaced
	 * by a default. For example, TIME_RANK 0 becomes 5, TIME_KLINE 0 becomes 15, SERVER_CHOICE 0
	 * becomes 2, and a missing SHORTCUT_CHOICE becomes {1, 3, 6, 8}.
	 */
	private void loadSettings() {
		// Both flags are set to true on every start without consulting settings.
		AppGlobals.soundOn = true;
		AppGlobals.vibrateOn = true;
		AppGlobals.selectedRow = settings.getInt("TABLE_STRETCH");
		settings.close();
		AppGlobals.systemId = settings.getString("SYSTEM_ID");
		settings.close();
		AppGlobals.warningId = settings.getInt("WARNING_ID");
		settings.close();
		AppGlobals.stockPondId = settings.getInt("STOCKPOND_ID");
		settings.close();
		AppGlobals.retryCount = settings.getInt("IS_VIP");
		settings.close();
		AppGlobals.f10Choice = settings.getInt("TABLE_F10");
		settings.close();
		AppGlobals.firstView = settings.getInt("FIRST_VIEW");
		settings.close();
		AppGlobals.infoAutoShow = settings.getInt("INFO_AUTO_SHOW");
		settings.close();
		AppGlobals.rankRefreshSeconds = settings.getInt("TIME_RANK");
		if (AppGlobals.rankRefreshSeconds == 0)
			AppGlobals.rankRefreshSeconds = 5;
		settings.close();
		AppGlobals.klineRefreshSeconds = settings.getInt("TIME_KLINE");
		if (AppGlobals.klineRefreshSeconds == 0)
			AppGlobals.klineRefreshSeconds = 15;
		settings.close();
		AppGlobals.minuteRefreshSeconds = settings.getInt("TIME_MINUTE");
		if (AppGlobals.minuteRefreshSeconds == 0)
			AppGlobals.minuteRefreshSeconds = 5;
		settings.close();
		AppGlobals.serverChoice = settings.getInt("SERVER_CHOICE");
		settings.close();
		if (AppGlobals.serverChoice == 0)
			AppGlobals.serverChoice = 2;
		AppGlobals.shortcutChoices = settings.getBytes("SHORTCUT_CHOICE");
		settings.close();
		if (AppGlobals.shortcutChoices == null)
			AppGlobals.shortcutChoices = new byte[] { 1, 3, 6, 8 };
		AppGlobals.messageBoxChoices = settings.getBytes("MESSAGEBOX_CHOICE");
		if (AppGlobals.messageBoxChoices == null)
			AppGlobals.messageBoxChoices = new byte[3];
		settings.close();
		AppGlobals.smsMessageBoxChoice = settings.getInt("SMSMESSAGEBOX_CHOICE");
		if (AppGlobals.smsMessageBoxChoice == 0)
			AppGlobals.smsMessageBoxChoice = 1;
		settings.close();

		// With no saved STOCK_FREE list, every AppConfig index code is added and the list is saved
		// at once. Otherwise the saved vector is decoded and filtered.
		byte[] temp = settings.getBytes("STOCK_FREE");
		settings.close();
		if (temp == null) {
			// 没有保存的列表时写入默认股票
			for (int i = 0; i < AppConfig.indexCodes.length; i++) {
				Functions
						.addFreeStock(AppConfig.indexCodes[i]);
			}
			Functions.saveFreeStockList();
		} else {
			// 恢复保存的列表
			AppGlobals.freeStocks = new PacketReader(temp)
					.readVector();
			Functions.filterFreeStockList();
		}

		AppGlobals.rememberAccount = settings.getInt("MARK_NAME");
		settings.close();

		AppGlobals.autoLoginChoice = settings.getInt("AUTO_LOGIN");
		settings.close();
		// With no saved STOCK_LATER list, the vector is reset to the two default codes.
		temp = settings.getBytes("STOCK_LATER");
		settings.close();
		if (temp != null) {
			AppGlobals.laterStocks = new PacketReader(temp).readVector();
		} else {
			AppGlobals.laterStocks.removeAllElements();
			AppGlobals.laterStocks.addElement("SZ399001");
			AppGlobals.laterStocks.addElement("SH000001");
		}

		// These strings default to "", because initData later calls length() on appVersion and
		// osVersion without a null check.
		AppGlobals.deviceId = settings.getString("PHONE_NUMBER");
		settings.close();
		if (AppGlobals.deviceId == null) {
			AppGlobals.deviceId = "";
		}

		AppGlobals.appVersion = settings.getString("USER_ID");
		settings.close();
		if (AppGlobals.appVersion == null) {
			AppGlobals.appVersion = "";
		}

		AppGlobals.channelId = settings.getString("USER_NAME");
		settings.close();
		if (AppGlobals.channelId == null) {
			AppGlobals.channelId = "";
		}

		AppGlobals.phoneModel = settings.getString("USER_PASSWORD");
		settings.close();
		if (AppGlobals.phoneModel == null) {
			AppGlobals.phoneModel = "";
		}

		AppGlobals.osVersion = settings.getString("USER_RANID");
		settings.close();
		if (AppGlobals.osVersion == null) {
			AppGlobals.osVersion = "";
		}

		AppGlobals.adIndex = settings.getInt("AD_IMAGE_ID");
		settings.close();
		// A stored ad image is decoded into titleBitmap, and initData shows it on the splash. A
		// decode failure leaves titleBitmap as it was.
		byte[] temp2 = settings.getBytes("AD_IMAGE");
		settings.close();
		if (temp2 != null) {
			try {
				AppGlobals.titleBitmap = BitmapFactory.decodeByteArray(temp2, 0,
						temp2.length);
			} catch (Exception e) {
			}
		}

		// firstWarn sets the batch size in sendBeginRequests and chooses the BulletScreen branch
		// in initData.
		AppGlobals.firstWarn = settings.getInt("FIRST_WARN");
		settings.close();
		AppGlobals.stockPondWarn = settings.getInt("STOCKPOND_WARN");
		settings.close();
		AppGlobals.stockPondCount = settings.getInt("MINESTOCK_SUM");
		settings.close();

		// Three hotkey sets follow, each with titles, check flags and ids. A missing entry gets a
		// fresh copy of sortNames, hotkeyDefaultChecks or hotkeyDefaultIds, so the arrays in
		// AppGlobals never share storage with these instance defaults.
		String[] temp1 = settings.getStringArray("HOTKEY_TITLE");
		settings.close();

		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		AppGlobals.stockCodes = temp1;

		boolean[] boo = settings.getBooleanArray("HOTKEY_CHECK");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		AppGlobals.stockFlags = boo;

		temp = settings.getBytes("HOTKEY_ID");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		AppGlobals.stockData = temp;

		temp1 = settings.getStringArray("HOTKEY_TITLE_2");
		settings.close();
		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		AppGlobals.stockNamesList = temp1;

		boo = settings.getBooleanArray("HOTKEY_CHECK_2");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		AppGlobals.stockSelected = boo;

		temp = settings.getBytes("HOTKEY_ID_2");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		AppGlobals.stockBytes = temp;

		temp1 = settings.getStringArray("HOTKEY_TITLE_3");
		settings.close();
		if (temp1 == null) {
			temp1 = new String[sortNames.length];
			System.arraycopy(sortNames, 0, temp1, 0, sortNames.length);
		}
		AppGlobals.stockLabels = temp1;

		boo = settings.getBooleanArray("HOTKEY_CHECK_3");
		settings.close();
		if (boo == null) {
			boo = new boolean[hotkeyDefaultChecks.length];
			System.arraycopy(hotkeyDefaultChecks, 0, boo, 0,
					hotkeyDefaultChecks.length);
		}
		AppGlobals.stockVisible = boo;

		temp = settings.getBytes("HOTKEY_ID_3");
		settings.close();
		if (temp == null) {
			temp = new byte[hotkeyDefaultIds.length];
			System.arraycopy(hotkeyDefaultIds, 0, temp, 0,
					hotkeyDefaultIds.length);
		}
		AppGlobals.stockRaw = temp;

		AppGlobals.protectAccountMode = settings.getInt("IS_PROTECT_ACCOUNT");
		settings.close();
	}

	/**
	 * Holds "wifi", the active network's extra info, or "" when there is no network, no extra
	 * info, or a lookup exception.
	 */
	private String netType = "";
	private String connectType = "";

	/**
	 * Also stores the lowercased network type name in connectType; initLayout uses only the
	 * netType value this method sets.
	 */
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

	/**
	 * When 0, stage 0 connects through ConnectionManager and a 1000 reply may replace the quote
	 * server. When nonzero, login is skipped and the 1000 request goes into the stage-2 batch
	 * instead.
	 */
	private int pageInit = 0;

	/**
	 * Used right after each BulletScreen launch, so the splash leaves the back stack.
	 */
	public final void closeScreen() {
		onDestroy();
		finish();
	}

	/**
	 * Sets up the splash view and preference store, then loads settings and derives the connection
	 * mode. On wifi, gprsChoice is 1 and the saved proxy is restored. Otherwise the system default
	 * proxy selects 2 or 3 when it matches one of two fixed hosts, and any other proxy is dropped
	 * with gprsChoice 1. The resulting proxy is saved for the next start. Limit bits are tested
	 * highest first: 0x2400 (bits 13 and 10) gives the first title, and 0x180 (bits 7 and 8) gives
	 * the fourth.
	 */
	@Override
	public final void initLayout() {
		AppGlobals.session.reset();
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
		// getLine1Number may return null; "" keeps the later length() check from throwing.
		phone = telephonyManager.getLine1Number();
		if (phone == null) {
			phone = "";
		}
		// The saved quote server is the fallback used when TradeConfig.hostIndex is not 0, 1 or 2
		// in stage 0.
		AppGlobals.quoteServerAddress = settings.getString("SERIP");
		settings.close();

		settings.getInt("CONNCET_SUCCESS");
		settings.close();
		AppGlobals.roundProgress = new ProgressView(this);
		// A shared WebView is created here and starts loading its page with JavaScript enabled and
		// this screen's clients attached.
		AppGlobals.webView = new WebView(this);
		AppGlobals.webView.loadUrl("http://mnews.example/staticize/index_android.html");

		WebSettings webSetting = AppGlobals.webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		AppGlobals.webView.setWebViewClient(new WebPageClient(this));
		AppGlobals.webView.setWebChromeClient(new WebChromeClientHandler(this));

		AppGlobals.limits = settings.getLong("LIMITS");
		settings.close();
		if ((int) (AppGlobals.limits >>> 13 & 0x01) == 1) {
			initView.setTitle("星海分析家手机版");
		} else if ((int) (AppGlobals.limits >>> 11 & 0x01) == 1) {
			initView.setTitle("星海超赢决策手机版");
		} else if ((int) (AppGlobals.limits >>> 10 & 0x01) == 1) {
			initView.setTitle("星海超赢专业手机版");
		} else if ((int) (AppGlobals.limits >>> 8 & 0x01) == 1
				|| (int) (AppGlobals.limits >>> 7 & 0x01) == 1) {
			initView.setTitle("星海Level2版");
		} else {
			initView.setTitle("星海证券手机版");
		}
		TradeConfig temp = new TradeConfig(this);
		temp.close();

		loadSettings();

		getNetNowType();
		Functions.debugPrint("GprsGhoice" + AppGlobals.gprsChoice);
		Functions.logError("NetworkInfo APN", this.netType);
		// The saved proxy is applied only on wifi. A saved "" means no proxy. A null (never saved)
		// also leaves proxyHost null, but takes the port from WIFI_PORT.
		if (this.netType.equals("wifi")) {
			AppGlobals.gprsChoice = 1;
			// 取出之前保存的代理
			String temp1 = settings.getString("WIFI_PROXY");
			settings.close();
			int temp2 = settings.getInt("WIFI_PORT");
			settings.close();

			if (temp1 != null && temp1.length() == 0) {
				AppGlobals.proxyHost = null;
				AppGlobals.proxyPort = 0;
			} else {
				AppGlobals.proxyHost = temp1;
				AppGlobals.proxyPort = temp2;
			}
		}

		Functions.debugPrint("GprsGhoice+WIFI:" + AppGlobals.gprsChoice);
		// isSameVersion compares dot-separated numeric segments, so a host with zero-padded
		// segments still matches.
		if (AppGlobals.gprsChoice != 1) {
			AppGlobals.proxyHost = Proxy.getDefaultHost();
			AppGlobals.proxyPort = Proxy.getDefaultPort();
			if (AppGlobals.proxyHost == null) {
				AppGlobals.gprsChoice = 1;
				AppGlobals.proxyPort = 0;
			} else {
				if (isSameVersion(AppGlobals.proxyHost, "10.0.0.172")) {
					AppGlobals.gprsChoice = 2;
				} else if (isSameVersion(AppGlobals.proxyHost, "10.0.0.200")) {
					AppGlobals.gprsChoice = 3;
				} else {
					AppGlobals.gprsChoice = 1;
					AppGlobals.proxyHost = null;
					AppGlobals.proxyPort = 0;
				}
			}
		}
		Functions.debugPrint("GprsGhoice_DONE:" + AppGlobals.gprsChoice);

		// "" is saved for no proxy; the wifi branch reads it back on the next start as no proxy.
		if (AppGlobals.proxyHost != null) {
			settings.putString("WIFI_PROXY", AppGlobals.proxyHost);
			settings.close();
		} else {
			settings.putString("WIFI_PROXY", "");
			settings.close();
		}
		settings.putInt("WIFI_PORT", AppGlobals.proxyPort);
		settings.close();
		Functions.debugPrint("Globe.port:" + AppGlobals.proxyPort);

		AppGlobals.buttonHeight = 30;
	}

	@Override
	public final void onOptionItem(final int id) {

	}

	@Override
	public final void buildOptionsMenu(final Menu menu) {
	}

	/**
	 * Each id's block is handled only if present, so one response may update several areas. The
	 * final timestamp update restarts the 20-second timeout in stage 2.
	 */
	@Override
	public final void onPacketReceived(final NetworkResponse response) {
		// Block 1000 is read in this order: servers array, markets array, notice text, latest
		// version, download URL, bulletType, one skipped int, and an optional upgrade flag.
		byte[] temp = response.getData(1000);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			String[] servers = reader.readStringArray();
			String[] markets = reader.readStringArray();
			String message = reader.readString();
			AppGlobals.lastMessage = Functions.removeCarriageReturns(message);
			Functions.debugPrint("公告信息 = " + message);

			String str = reader.readString();
			AppGlobals.latestVersion = str.trim();
			Functions.debugPrint("新版本号 = " + str);

			String str2 = reader.readString();
			AppGlobals.downloadUrl = str2.trim();
			Functions.debugPrint("下载地址 = " + str2);
			bulletType = reader.readInt();
			reader.readInt();
			// A missing upgrade flag, which makes readInt throw, is treated the same as 0:
			// isNewVersion becomes true.
			int isNeedUgrade = 0;
			try {
				isNeedUgrade = reader.readInt();
				if (isNeedUgrade == 0) {
					AppGlobals.isNewVersion = true;
				} else {
					AppGlobals.isNewVersion = false;
				}
			} catch (Exception e) {
				AppGlobals.isNewVersion = true;
			}

			// Entries are "host:port". For example, "hostA:8080" splits into host "hostA" and port
			// 8080, and a non-numeric port throws from parseInt. Only the first server and market
			// entries are used.
			String mainServer = servers[0];
			String[] parts = Functions.splitAtColon(mainServer);
			String mainHost = parts[0];
			int mainPort = Integer.parseInt(parts[1]);
			if (pageInit == 0) {
				AppGlobals.quoteServerAddress = mainServer;
				AppGlobals.quoteServerHost = mainHost;
				AppGlobals.quoteServerPort = mainPort;
			}

			AppGlobals.tradeServerAddress = markets[0];
			String[] values = Functions.splitAtColon(AppGlobals.tradeServerAddress);
			AppGlobals.tradeServerHost = values[0];
			AppGlobals.tradeServerPort = Integer.parseInt(values[1]);

			// SERIP is read back by initLayout on the next start.
			settings.open();
			settings.putString("SERIP", mainServer);
			settings.close();

			if (AppGlobals.systemId.endsWith("R")) {
				AppGlobals.systemId = AppGlobals.systemId.substring(0,
						AppGlobals.systemId.length() - 1);
			}
			settings.putString("SYSTEM_ID", AppGlobals.systemId);
			settings.close();

			// The timestamp is reset so that only a 2936 block in this or a later response sets it
			// again.
			AppGlobals.startTimeMs = 0L;

			if (pageInit == 0) {
				AppGlobals.session.release();
				// In stage 1, loadPoint 62 rises by one per call to 65, which triggers the login
				// decision three calls later.
				loadPoint = 62;
			}
		}
		// Block 2936 reads a sign first. Signs 0, 6, 7 and 9 carry a long for startTimeMs, while
		// sign 10 does not. Signs 0 and 7 store IS_VIP as 1, and all others store 0. The limits
		// long and an int array follow, and the limits are saved so the next start can pick the
		// splash title.
		temp = response.getData(2936);
		if (temp != null) {

			settings.putInt("GPRS_CHOICE", AppGlobals.gprsChoice);
			settings.close();

			PacketReader reader = new PacketReader(temp);
			int sign = reader.readInt();
			Functions.debugPrint("LOGIN sign = " + sign);
			if (sign == 0 || sign == 7 || sign == 10) {
				if (sign != 10) {
					Functions.debugPrint("key = "
							+ (AppGlobals.startTimeMs = reader.readLong()));
				}

			} else if (sign == 6) {
				Functions.debugPrint("key = "
						+ (AppGlobals.startTimeMs = reader.readLong()));
			} else if (sign == 9) {
				AppGlobals.startTimeMs = reader.readLong();
			} else {
				if (AppGlobals.appVersion != null) {
					AppGlobals.appVersion.length();
				}
			}

			if (sign == 0 || sign == 7) {
				AppGlobals.retryCount = 1;

				settings.putInt("IS_VIP", AppGlobals.retryCount);
				settings.close();
			} else {
				AppGlobals.retryCount = 0;
				settings.putInt("IS_VIP", AppGlobals.retryCount);
				settings.close();
			}

			AppGlobals.limits = reader.readLong();
			Functions.debugPrint("Globe.limits = " + AppGlobals.limits);

			settings.putLong("LIMITS", AppGlobals.limits);
			settings.close();
			AppGlobals.limitValues = reader.readIntArray();

			// 广告栏
			byte[] packetBytes = response.getData(2902);
			if (packetBytes != null) {
				PacketReader reader2 = new PacketReader(packetBytes);
				int imgId = reader2.readShort();
				if (imgId != 0) {
					adTimer = reader2.readInt();
					byte[] imgData;
					// The readBlock argument depends on whether the 2902 packet size is at least
					// 8.
					if (response.getPacketSize(2902) >= 8) {
						imgData = reader2.readBlock(1);
					} else {
						imgData = reader2.readBlock(0);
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

		// Each entry carries a 1-based index, so entry 1 fills tabTitles[0]; entries with
		// out-of-range indexes are not stored.
		temp = response.getData(2947);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			int count = reader.readShort();
			AppGlobals.tabTitles = new String[count];
			for (int i = 0; i < count; i++) {
				int index = reader.readInt() - 1;
				if (index < AppGlobals.tabTitles.length && index >= 0) {
					String title = reader.readString();
					AppGlobals.tabTitles[index] = Functions.removeCarriageReturns(title);
				}
			}
		}

		// Block 2949 yields at most three groups, and hasCache is true only when at least three
		// arrive. Types 1 to 4 map to ids 2 to 5. Each group's child titles go into observers
		// starting at categoryNames.length, so the first group with children goes to slot 5, the
		// next to 6, and so on. Only when three groups are parsed is the id row, ending 0, 1,
		// appended to listeners.
		temp = response.getData(2949);
		if (temp != null) {
			if (temp.length == 0) {
				AppGlobals.hasCache = false;
			}
			PacketReader reader = new PacketReader(temp);
			int count = reader.readShort();
			int[] ids = new int[5];
			AppGlobals.menuGroups = new MenuGroup[count];
			int length = categoryNames.length;
			// 最多取三个分类
			if (count >= 3) {
				count = 3;
				AppGlobals.hasCache = true;
			} else {
				AppGlobals.hasCache = false;
			}
			for (int i = 0; i < count; i++) {
				String name = reader.readString();
				String title = reader.readString();
				int type = reader.readShort();
				AppGlobals.menuGroups[i] = new MenuGroup(name, title, type, -1);
				if (type == 1) {
					ids[i] = 2;
				} else if (type == 2) {
					ids[i] = 3;
				} else if (type == 3) {
					ids[i] = 4;
				} else if (type == 4) {
					ids[i] = 5;
				}
				int childCount = reader.readShort();
				String[] childTitles = null;
				if (childCount > 0) {
					AppGlobals.menuGroups[i].init(childCount, length);
					childTitles = new String[childCount];
				}
				for (int j = 0; j < childCount; j++) {
					String childName = reader.readString();
					String childTitle = reader.readString();
					int childType = reader.readShort();
					int childId = reader.readInt();
					reader.readString();
					childTitles[j] = childTitle;
					AppGlobals.menuGroups[i].items[j] = new MenuGroup(childName, childTitle, childType, childId);
				}
				if (childCount > 0) {
					if (AppGlobals.observers.size() <= length) {
						AppGlobals.observers.add(childTitles);
					} else {
						AppGlobals.observers.set(length, childTitles);
					}
					length++;
				}
			}
			if (count == 3) {
				ids[3] = 0;
				ids[4] = 1;
				AppGlobals.listeners.add(ids);
			}
		}

		// The 2954 text is split by MessageParser into a title and body, which initData shows in
		// the risk dialog.
		temp = response.getData(2954);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			reader.readShort();
			String content = reader.readString();
			MessageParser parser = new MessageParser(this);
			parser.parse(content.getBytes());
			String riskMessage = parser.getBody();
			riskTitle = parser.getTitle();
			TradeDict.riskNoticeText = riskMessage;
			TradeDict.riskNoticeTitle = riskTitle;
		}

		// Setting loadPoint to 92 lets stage 2 climb 93, 94, 95 over the next three calls and then
		// hand off.
		temp = response.getData(2963);
		if (temp != null) {
			PacketReader reader = new PacketReader(temp);
			AppGlobals.marketYear = reader.readShort();
			AppGlobals.marketMonth = reader.readByte();
			AppGlobals.marketDay = reader.readByte();
			loadPoint = 92;
			settings.putInt("CONNCET_SUCCESS", 0);
			settings.close();
		}
		notice0Timestamp = System.currentTimeMillis();
	}

	/**
	 * Eight rows of five ints, appended to listeners in order by initTables.
	 */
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

	/**
	 * Fifteen default hotkey titles; hotkeyDefaultChecks and hotkeyDefaultIds have the same
	 * length, 15.
	 */
	private String[] sortNames = { "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "振幅", "涨速", "换手", "量比", "委比", "市盈", "市净", };

	private boolean[] hotkeyDefaultChecks = { true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true };

	private byte[] hotkeyDefaultIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15 };

	/**
	 * Runs once, at stage-0 loadPoint 70, before any 2949 reply. Slots 0 to 4 of observers
	 * therefore already hold categoryNames when server groups are placed from slot 5 on.
	 */
	private void initTables() {
		int i = 0;
		for (i = 0; i < columnIds.length; i++) {
			AppGlobals.listeners.add(columnIds[i]);
		}

		for (i = 0; i < categoryNames.length; i++) {
			AppGlobals.observers.add(categoryNames[i]);
		}

		for (i = 0; i < tabTitles.length; i++) {
			AppGlobals.registerCallback.add(tabTitles[i]);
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

	/**
	 * Read from the 1000 block; a value of 1 makes the hand-off show the upgrade notice.
	 */
	private int bulletType = 0;
	/**
	 * Guards the hand-off at loadPoint 95 so that it runs at most once.
	 */
	private boolean isReLogin = false;

	/**
	 * Stage blocks are tested in the order 2, 1, 0, so a stage change takes effect on the next
	 * call. Leaving stage 0 sets loadPoint to 0, but the trailing += 10 still runs, so the next
	 * stage starts at 10. Stages 1 and 2 hold between 85 and 90 until a packet, a login choice or
	 * setIdleTimeout moves loadPoint past that range.
	 */
	@Override
	public final void initData() {
		initView.postInvalidate();
		// onNetworkUnavailable zeroes heightOffset, so the metrics are recomputed the next time
		// this screen type starts.
		if (AppGlobals.heightOffset == 0) {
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
			if (loadPoint == 11 && AppGlobals.titleBitmap != null) {
				initView.setImage(AppGlobals.titleBitmap);
			}

			// Hand-off: firstWarn 0 goes to screenId 10, unless the first-risk check has a
			// non-empty notice. In that case the dialog is shown and its listeners take over
			// without closing this screen. Otherwise bulletType 1 gives screenId 1 with an upgrade
			// message, and anything else gives screenId 5.
			if (loadPoint == 95 && !isReLogin) {
				isReLogin = true;
				notice0Timestamp = l;
				if (AppGlobals.firstWarn == 0) {
					if (TradeDict.isFirstRisk(this)) {
						if (TradeDict.riskNoticeText != null
								&& !TradeDict.riskNoticeText.equals("")) {
							// 股票风险提示信息
							showRiskAlertDialog = true;
							new AlertDialog.Builder(this)
									.setTitle(TradeDict.riskNoticeTitle)
									.setMessage(TradeDict.riskNoticeText)
									.setPositiveButton(
											com.weltevik.dzh.R.string.confirm,
											new ConfirmButtonListener(this))
									.setNegativeButton(
											com.weltevik.dzh.R.string.cancel,
											new CancelButtonListener(this))
									.show();
							return;
						}
						// Reached only when the first-risk check passes but no notice text
						// arrived; the case is recorded before going on to screenId 10.
						TradeDict.markRiskShown(this);
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 10);
						startScreenWithExtras(BulletScreen.class, bundle);
						closeScreen();
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 10);
					startScreenWithExtras(BulletScreen.class, bundle);
					closeScreen();
					return;
				}
				if (bulletType == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1);
					// The server notice is kept in lastNotice before lastMessage is replaced with
					// the version text.
					if (AppGlobals.lastMessage != null)
						AppGlobals.lastNotice = AppGlobals.lastMessage;
					AppGlobals.lastMessage = "您当前版本为:6.04。\n系统有更新版本:"
							+ AppGlobals.latestVersion
							+ "\n点\"升级\"键后自动更新。";
					startScreenWithExtras(BulletScreen.class, bundle);
					closeScreen();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5);
				startScreenWithExtras(BulletScreen.class, bundle);
				closeScreen();
				return;
			}

			// The check is skipped while an exit is requested or the risk dialog is showing;
			// otherwise 20 seconds after the last packet it switches to host selection.
			if (l - notice0Timestamp >= 20000L
					&& !exitRequested && !showRiskAlertDialog) {
				notice0Timestamp = l;

				onNetworkUnavailable();
				return;
			}
		}

		if (loadStep == 1) {
			if (loadPoint < 85 || loadPoint > 90) {
				loadPoint++;
			}
			loadPoint = (loadPoint >= 95) ? 95 : loadPoint;
			// A login request is sent only when appVersion (USER_ID) is shorter than 2 characters.
			// An 11-character phone gives way 1; otherwise a 33-character osVersion (USER_RANID)
			// gives way 2. Way 0 jumps to 95, so the next call moves to stage 2.
			if (loadPoint == 65) {
				loginway = 0;
				String str = "";
				if (AppGlobals.appVersion.length() < 2) {
					if (phone.length() == 11) {
						loginway = 1;
						str = phone;
					} else {
						if (AppGlobals.osVersion.length() == 33) {
							loginway = 2;
							str = AppGlobals.osVersion;
						}
					}
				}

				if (loginway == 1 || loginway == 2) {
					RequestPacket2 packet1 = new RequestPacket2(2948);
					packet1.writeByte(loginway);
					packet1.writeString(str);
					RequestPacket packet = new RequestPacket(packet1, 100);
					sendRequest(packet, false);
				}
				if (loginway == 0) {
					loadPoint = 95;
				}

			} else {
				// Reaching 95 by counting or through setIdleTimeout starts stage 2 with the batch
				// request.
				if (loadPoint == 95) {
					loadStep = 2;
					loadPoint = 0;
					sendBeginRequests();
				}
			}

			if (loadPoint == 1 && AppGlobals.titleBitmap != null) {
				initView.setImage(AppGlobals.titleBitmap);
			}
		}

		if (loadStep == 0) {
			if (loadPoint == 90) {
				if (loadStep == 0) {
					if (pageInit == 0) {
						loadStep = 1;
						loadPoint = 0;
						if (AppGlobals.gprsChoice == 0) {
							AppGlobals.gprsChoice = 1;
						}
						// hostIndex 0, 1 or 2 selects a fixed server address. Any other value
						// keeps the SERIP address from initLayout. A dzh.server system property,
						// in "host:port" form, overrides both.
						if (TradeConfig.hostIndex == 0) {
							AppGlobals.quoteServerHost = Functions.splitAtColon(AppGlobals.quoteServerAddress = AppConfig.serverAddresses[0])[0];
							AppGlobals.quoteServerPort = Integer.parseInt(Functions.splitAtColon(AppGlobals.quoteServerAddress)[1]);
						} else if (TradeConfig.hostIndex == 1) {
							AppGlobals.quoteServerHost = Functions.splitAtColon(AppGlobals.quoteServerAddress = AppConfig.serverAddresses[1])[0];
							AppGlobals.quoteServerPort = Integer.parseInt(Functions.splitAtColon(AppGlobals.quoteServerAddress)[1]);
						} else if (TradeConfig.hostIndex == 2) {
							AppGlobals.quoteServerHost = Functions.splitAtColon(AppGlobals.quoteServerAddress = AppConfig.serverAddresses[2])[0];
							AppGlobals.quoteServerPort = Integer.parseInt(Functions.splitAtColon(AppGlobals.quoteServerAddress)[1]);
						}
						if (System.getProperty("dzh.server") != null) {
							AppGlobals.quoteServerHost = Functions.splitAtColon(AppGlobals.quoteServerAddress = System.getProperty("dzh.server"))[0];
							AppGlobals.quoteServerPort = Integer.parseInt(Functions.splitAtColon(AppGlobals.quoteServerAddress)[1]);
						}
						// Unlike the stage-2 batch, this 1000 request is sent through a new
						// ConnectionManager, and connect() starts the exchange.
						RequestPacket2 packet1 = new RequestPacket2(1000);
						packet1.writeString("6.04");
						if (AppGlobals.systemId == null || AppGlobals.systemId.length() == 0) {
							AppGlobals.systemId = generateSystemId();
						}
						// Drops 17 characters: a 21-character generated id gives "8616", and a
						// stored 20-character id gives "861".
						AppGlobals.deviceName = AppGlobals.systemId.substring(0,
								AppGlobals.systemId.length() - 17);
						packet1.writeString(AppGlobals.systemId);
						packet1.writeString(AppGlobals.deviceModel);
						packet1.writeInt(AppGlobals.retryCount == 1 ? 1 : 0);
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
				// densityLevel comes from updateScreenMetrics, which the start of initData has
				// already run. A densityLevel of 166 gives 166 * 14 / 100 = 23.
				TextUtil.fontSize = TextUtil.textSize = AppGlobals.densityLevel * 14 / 100;
			} else if (loadPoint == 50) {
				final String model = Build.MODEL;
				if (model != null && !model.equals("") && model.contains("A1680")) {
					AppGlobals.userName = "A1680";
				}
				// Both hooks need the metrics computed earlier, such as marginTop and
				// tableRowHeight.
				onPreLoad();
				onPostLoad();
			} else if (loadPoint == 70) {
				initTables();
			}

			loadPoint += 10;

		}
		initView.setProgress(loadPoint);
	}

	/**
	 * Frees the splash view's resources and clears the shared title bitmap that loadSettings
	 * decoded.
	 */
	@Override
	public final void releaseResources() {
		initView.recycle();
		AppGlobals.titleBitmap = null;
	}

	/**
	 * Makes onNetworkUnavailable act only once per screen.
	 */
	private boolean isReturn = false;

	/**
	 * Marks the session disconnected before nulling it, opens SelectHostActivity and finishes this
	 * screen. It then zeroes heightOffset and titleBarHeight, so the next initData recomputes the
	 * screen metrics.
	 */
	@Override
	public final void onNetworkUnavailable() {
		if (isReturn) {
			return;
		} else {
			isReturn = true;
		}
		AppGlobals.session.release();

		AppGlobals.session.connected = false;
		Intent intent = new Intent();
		intent.setClass(this, SelectHostActivity.class);
		startActivity(intent);
		this.finish();

		AppGlobals.session = null;

		AppGlobals.heightOffset = 0;
		AppGlobals.titleBarHeight = 0;
	}

	/**
	 * heightOffset is the top of the content view. When that is 0, the visible frame top is used
	 * and titleBarHeight is 0. Sizes scale against a 320x480 reference. Example: 480x800 pixels
	 * with offset 40 gives marginTop 760, which is portrait. That yields screenWidthPx 480 * 100 /
	 * 320 = 150 and densityLevel 800 * 100 / 480 = 166, and maxItems 150 * 20 / 100 = 30 gives
	 * cellMargin 4.
	 */
	@Override
	public final void updateScreenMetrics() {
		// 得到屏幕有效区域（去除状态栏）
		getWindow().findViewById(android.R.id.content);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		AppGlobals.heightOffset = this.getWindow()
				.findViewById(android.R.id.content).getTop();
		if (AppGlobals.heightOffset == 0) {
			AppGlobals.heightOffset = top;
			AppGlobals.titleBarHeight = 0;
		} else {
			AppGlobals.titleBarHeight = AppGlobals.heightOffset - top;
		}

		AppGlobals.scaleFactor = getResources().getDisplayMetrics().density;

		// 取得屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		AppGlobals.marginLeft = dm.widthPixels;
		AppGlobals.marginTop = dm.heightPixels - AppGlobals.heightOffset;
		// Portrait, where height is at least width, gives mode 0 and derives its sizes from
		// screenWidthPx; landscape derives them from densityLevel.
		if (AppGlobals.marginTop >= AppGlobals.marginLeft) {
			screenMode = 0;
		} else {
			screenMode = 1;
		}

		AppGlobals.widthScale = 1;
		AppGlobals.heightScale = 1;

		if (screenMode == 0) {
			AppGlobals.screenWidthPx = AppGlobals.marginLeft * 100 / 320;
			AppGlobals.densityLevel = AppGlobals.screenHeightPx = (AppGlobals.marginTop + AppGlobals.heightOffset)
					* 100 / 480;

			AppGlobals.widthScale = AppGlobals.marginLeft / 320f / AppGlobals.scaleFactor;
			AppGlobals.minZoom = AppGlobals.heightScale = (AppGlobals.marginTop + AppGlobals.heightOffset)
					/ 480f / AppGlobals.scaleFactor;
			AppGlobals.maxZoom = AppGlobals.marginLeft / 480f / AppGlobals.scaleFactor;

			AppGlobals.maxItems = AppGlobals.screenWidthPx * 20 / 100;
			AppGlobals.colIndex2 = AppGlobals.screenWidthPx * 16 / 100;
			AppGlobals.colIndex = AppGlobals.screenWidthPx * 13 / 100;
			AppGlobals.pageCountE = AppGlobals.screenWidthPx * 18 / 100;
			AppGlobals.pageCountD = AppGlobals.screenWidthPx * 24 / 100;
			AppGlobals.pageCountF = AppGlobals.screenWidthPx * 18 / 100;
			AppGlobals.pageCountG = AppGlobals.screenWidthPx * 15 / 100;
			AppGlobals.minTextSize = AppGlobals.screenWidthPx * 10 / 100;
			AppGlobals.SMALL_BUTTON_HEIGHT = AppGlobals.screenWidthPx * 54 / 100;

			if (AppGlobals.maxItems < 16) {
				DrawUtils.cellMargin = 2;
			} else {
				DrawUtils.cellMargin = 4;
			}
		} else {

			AppGlobals.screenWidthPx = AppGlobals.marginLeft * 100 / 320;
			AppGlobals.screenHeightPx = ((AppGlobals.marginTop + AppGlobals.heightOffset) * 100) / 480;
			// In landscape the full height is measured against 320. For example, 800x480 pixels
			// gives densityLevel 480 * 100 / 320 = 150.
			AppGlobals.densityLevel = (AppGlobals.marginTop + AppGlobals.heightOffset) * 100 / 320;
			AppGlobals.widthScale = AppGlobals.marginLeft / 320f / AppGlobals.scaleFactor;
			AppGlobals.heightScale = ((AppGlobals.marginTop + AppGlobals.heightOffset) / 480f) / AppGlobals.scaleFactor;
			AppGlobals.minZoom = (AppGlobals.marginTop + AppGlobals.heightOffset) / 320f / AppGlobals.scaleFactor;
			AppGlobals.maxZoom = (AppGlobals.marginTop + AppGlobals.heightOffset) / 480f / AppGlobals.scaleFactor;

			AppGlobals.maxItems = AppGlobals.densityLevel * 20 / 100;
			AppGlobals.colIndex2 = AppGlobals.densityLevel * 16 / 100;
			AppGlobals.colIndex = AppGlobals.densityLevel * 13 / 100;
			AppGlobals.pageCountE = AppGlobals.densityLevel * 18 / 100;
			AppGlobals.pageCountD = AppGlobals.densityLevel * 24 / 100;
			AppGlobals.pageCountF = AppGlobals.densityLevel * 18 / 100;
			AppGlobals.pageCountG = AppGlobals.densityLevel * 15 / 100;
			AppGlobals.minTextSize = AppGlobals.densityLevel * 10 / 100;
			AppGlobals.SMALL_BUTTON_HEIGHT = AppGlobals.densityLevel * 54 / 100;
			if (AppGlobals.maxItems < 16) {
				DrawUtils.cellMargin = 2;
			} else {
				DrawUtils.cellMargin = 4;
			}
		}

		// Sizes in density-independent units; density 1.5 gives 63, 60 and 30 pixels.
		AppGlobals.bitmapCountA = (int) (42f * AppGlobals.scaleFactor);
		AppGlobals.tableRowHeight = (int) (40f * AppGlobals.scaleFactor);
		AppGlobals.tableHeaderHeight = (int) (20f * AppGlobals.scaleFactor);

		AppGlobals.cursorIndex = AppGlobals.densityLevel * 48 / 100;

		// With pageCountG 22, frame_DownY is 22 * 2 + 10 = 54 and bitmapCountB is 54 * 80 / 100 =
		// 43.
		AppGlobals.bitmapCountB = (AppGlobals.frame_DownY = AppGlobals.pageCountG * 2 + 10) * 80 / 100;

		if (AppGlobals.heightOffset != 0) {
			initView.relayout();
		}
	}

	private boolean openFlag = true;
	private boolean isLoaded = false;

	/**
	 * Needs updateScreenMetrics first. tradePageSize is btnSearch.height divided by (maxItems +
	 * 18), minus 1. listPageSize counts whole rows: marginTop 760 with tableRowHeight 60 gives 12.
	 */
	@Override
	public final void onPreLoad() {
		AppGlobals.btnBack = new LayoutRect((AppGlobals.marginLeft / 2) + 25, 0, (AppGlobals.marginLeft / 2) - 25, 32);
		AppGlobals.btnSearch = new LayoutRect(0, 0, AppGlobals.marginLeft, AppGlobals.marginTop - ((AppGlobals.screenHeightPx * 70) / 100));
		int listHead = AppGlobals.btnSearch.height / (AppGlobals.maxItems + 18);
		AppGlobals.tradePageSize = listHead - 1;
		AppGlobals.listPageSize = AppGlobals.marginTop / AppGlobals.tableRowHeight;
	}

	/**
	 * Only allocates empty arrays with 18 and 11 slots; no bitmaps are loaded here.
	 */
	@Override
	public final void onPostLoad() {
		AppGlobals.menuIconBitmaps = new Bitmap[18];
		AppGlobals.bitmapArrayH = new Bitmap[11];
	}

	/**
	 * Forcing 95 moves stage 1 into stage 2 on the next call and triggers the hand-off in stage 2,
	 * releasing the hold between 85 and 90.
	 */
	@Override
	public final void setIdleTimeout() {
		loadPoint = 95;
	}

	/**
	 * Back during startup finishes the screen and kills the whole process; every key, Back
	 * included, returns false.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Process.killProcess(Process.myPid());
			return false;
		}
		return false;
	}

	/**
	 * Consumes no key releases.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		return false;
	}

}
