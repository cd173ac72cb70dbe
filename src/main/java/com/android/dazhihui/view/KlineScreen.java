/*
 * Shows a candlestick chart for the stock in AppGlobals.cacheKey and switches it with web news
 * panels: mode 0 is the chart, modes 1 and 2 are web pages. Each request bundles RequestPacket2
 * sub-requests into one RequestPacket. onPacketReceived decodes each sub-response by its code into
 * the KlineView. A received 2944 block also registers a small follow-up request as pendingTask,
 * which switchScreenMode registers again or drops as the mode changes. Menu and tab events pick a
 * period (screenType), start offset (position), adjust state (klineType) or indicator, and clear
 * the chart before sending new requests. Popup menus are chosen by marketCategory and pendingCode,
 * and the chosen page index opens trade, detail or news screens.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.KlineView;
import com.android.dazhihui.chart.MenuBar;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.TabController;
import com.android.dazhihui.chart.WebPanel;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.Gallery;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

/**
 * Keeps two separate modes: the inherited super.screenMode, which onConfigurationChanged sets from
 * the device orientation and most layout branches test, and its own screenMode field for chart
 * versus web content.
 */
public class KlineScreen extends WindowsManager {
	
	/**
	 * Static so the parent MinuteScreen can be reached from here; every cast in this class assumes
	 * it holds a MinuteScreen, and releaseResources clears it.
	 */
	private static WindowsManager parentScreen;
	private TaskBar taskBar;
	private FrameLayout menuFrame;
	private MenuBar toolBar;
	private FrameLayout contentFrame;
	private TabController tabController;
	private LinearLayout submenuLayout;
	private FrameLayout submenuFrame;
	private Gallery gallery;
	private BottomButton bottomButton;
	private KlineView klineView;
	
	/**
	 * Menu type handed to the toolbar; it is set to 1 whenever a toolbar is built.
	 */
	private int minuteMode;
	/**
	 * Adjust state of the loaded bars: 0 after requestKlineData, 1 or 2 after switchKlineType;
	 * onOptionChanged compares against it to skip reloading the state already shown.
	 */
	private int klineType = 0;
	/**
	 * Last touch point in chart coordinates (y minus the title bar height); onTouchEvent sets it
	 * on down and move and to -1 on up, so initData scrolls through the arrows only while a finger
	 * is held.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Derived in onPacketReceived from the first two characters of the stock key: SH gives 0, SZ
	 * and FE give 1, SC, DC and ZC give 3, SF gives 4, SG gives 5, any other prefix 6; a key
	 * shorter than two characters leaves it unchanged.
	 */
	private int marketType;
	/**
	 * Category byte read from the 2939 response; marketCategory is copied from it right after, so
	 * both hold the same value, but switchScreenMode mode 2 tests this one while other code tests
	 * marketCategory.
	 */
	private int categoryCode = 0;
	private int marketCategory = 0;
	/**
	 * Second byte of the 2939 response, passed unchanged to KlineView.setKlineData together with
	 * klineType when bar data arrives.
	 */
	private int requestFlag;
	private ProgressView progressView;
	private WebView webView;
	private WebPanel webPanel;
	private String pendingUrlSuffix = "";
	private String newsUrl = "";
	private String stockCode = "";
	private String stockName = "";
	private boolean isFavorite = false;
	// 0 K线图，1、2 网页资讯
	private int screenMode;
	/**
	 * Period code written into every 2944 request; selectChartMenu maps menu entries 0 to 7 onto
	 * 1, 2, 3, 4, 5, 7, 8 and 9, and each indicator reload and orientation change puts it back to
	 * 7.
	 */
	private int screenType = 7;
	/**
	 * Start offset for bar requests; requestKlineData stores it, and updateIndicatorView reuses
	 * loaded indicator data only when it is 0 with period 7.
	 */
	private int position;
	/**
	 * Tab item selected after layout and orientation changes; it is set to 5 before each
	 * tabController.selectItem call.
	 */
	private int gallerySize;
	/**
	 * Follow-up request built in onPacketReceived after bars arrive; it is unregistered before a
	 * replacement is registered, before adjust reloads and on entering web modes, and registered
	 * again when returning to an existing chart.
	 */
	private RequestPacket pendingTask;
	private DataPoller popupMenu = null;
	/**
	 * Order matches onOptionChanged: index 0 gives klineType 1, index 1 gives 2, and index 2
	 * reloads unadjusted bars with klineType 0.
	 */
	private String[] adjustOptions = new String[] { "向前复权", "向后复权", "不复权" };
	/**
	 * Label order is the page index onPageChanged handles for ordinary stocks: 0 detail screen, 1
	 * web mode 1, 2 InterestLevelScreen, 3 fixed news page, 4 StockInfoScreen; icons must keep the
	 * same order and length.
	 */
	String[] menuLabels = new String[] { "盘口信息", "F10", "关注度", "专家直播", "实时解盘" };
	Integer[] menuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_pankou), Integer.valueOf(R.drawable.menu_f10), Integer.valueOf(R.drawable.menu_attention), Integer.valueOf(R.drawable.menu_broadcast), Integer.valueOf(R.drawable.menu_realifno) };

	/**
	 * Single-entry menu for marketCategory 0; index 0 opens StockDetailScreen with screenId 2040.
	 */
	String[] indexMenuLabels = new String[] { "大盘报价" };
	Integer[] indexMenuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_pankou) };

	/**
	 * Menu for categories 7, 8 and 17: index 0 selects tab 4 on the parent MinuteScreen and closes
	 * this screen, index 1 opens web mode 1.
	 */
	String[] futuresMenuLabels = new String[] { "标的股", "F10" };
	Integer[] futuresMenuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_bdg), Integer.valueOf(R.drawable.menu_f10) };

	// 交易菜单
	String[] tradeMenuLabels = new String[] { "委托买入", "委托卖出", "撤单", "更多" };
	/**
	 * Used when TradeLogin.loginState is not 1; entries 0 to 2 act only when TradeDict.isLoggedIn,
	 * entry 3 opens TradeMenu either way.
	 */
	Integer[] tradeMenuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_tradebuy), Integer.valueOf(R.drawable.menu_tradesell), Integer.valueOf(R.drawable.menu_tradecancel), Integer.valueOf(R.drawable.menu_trademore) };

	// 融资融券菜单
	String[] marginMenuLabels = new String[] { "普通买入", "普通卖出", "融资买入", "融券卖出", "买券还券", "卖券还款", "撤单", "更多" };
	/**
	 * Used when TradeLogin.loginState is 1; entries 0 to 5 open MarEntrust with a
	 * margin_trading_mark code, 6 opens MarginQuirys and 7 opens MarginMenu.
	 */
	Integer[] marginMenuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_marginbuy), Integer.valueOf(R.drawable.menu_marginsell), Integer.valueOf(R.drawable.menu_margintransaction_buy), Integer.valueOf(R.drawable.menu_margintransaction_sell), Integer.valueOf(R.drawable.menu_margintransaction_buy_roll), Integer.valueOf(R.drawable.menu_margintransaction_sell_money), Integer.valueOf(R.drawable.menu_margincancel), Integer.valueOf(R.drawable.menu_marginmore) };

	/**
	 * Menu for marketCategory 3; its indexes 0 to 2 map to the detail screen, the fixed news page
	 * and StockInfoScreen.
	 */
	String[] minuteMenuLabels = new String[] { "盘口信息", "专家直播", "实时解盘" };
	Integer[] minuteMenuIcons = new Integer[] { Integer.valueOf(R.drawable.menu_pankou), Integer.valueOf(R.drawable.menu_broadcast), Integer.valueOf(R.drawable.menu_realifno) };

	public static WindowsManager getParentScreen() {
		return parentScreen;
	}

	/**
	 * Routes a trade tap to TradeLogin when not logged in, to MarginMenu when loginState is 1,
	 * else to TradeMenu, each with screenId 5500.
	 */
	private void startTradeScreen() {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 5500);
		if (!TradeDict.isLoggedIn())
			startScreenWithExtras(TradeLogin.class, bundle);
		else if (TradeLogin.loginState == 1)
			startScreenWithExtras(MarginMenu.class, bundle);
		else
			startScreenWithExtras(TradeMenu.class, bundle);
	}

	// 请求K线数据，mRequestFlag 为起始位置
	private void requestKlineData(int mType, int mRequestFlag, boolean isCam) {
		// Bundles four sub-requests into one packet: bars for mType from mRequestFlag using
		// KlineView's request count, 2939 and 2940 for the cached key, and 2958 with byte 0;
		// onPacketReceived decodes them in the order 2939, 2940, 2958, 2944.
		position = mRequestFlag;
		Functions.debugPrint((new StringBuilder("position = ")).append(position).toString());
		// A fresh bar load counts as unadjusted; onOptionChanged relies on this to know that
		// option 2 is already shown.
		klineType = 0;
		klineView.setPeriod(mType);
		RequestPacket2[] requests = new RequestPacket2[4];
		requests[0] = new RequestPacket2(2944);
		requests[0].writeString(stockCode);
		requests[0].writeByte(mType);
		requests[0].writeShort(mRequestFlag);
		requests[0].writeShort(KlineView.getRequestCount());
		requests[1] = new RequestPacket2(2939);
		requests[1].writeString(AppGlobals.cacheKey);
		requests[2] = new RequestPacket2(2940);
		requests[2].writeString(AppGlobals.cacheKey);
		requests[3] = new RequestPacket2(2958);
		requests[3].writeString(stockCode);
		requests[3].writeByte(0);
		// isCam goes to sendRequest unchanged; reloadKlineData, switchScreenMode and
		// onOptionChanged pass true, selectChartMenu passes false.
		RequestPacket sendPacket = new RequestPacket(requests, screenId);
		sendRequest(sendPacket, isCam);
	}

	public static void setParentScreen(WindowsManager windowsManager) {
		parentScreen = windowsManager;
	}

	/**
	 * A why of 0 means period-7 bars from offset 0 are already loaded, so only 2939 and indicator
	 * 2918 are fetched; any other value clears the chart, sets screenType to 7 and reloads bars
	 * from offset 0 with the indicator, so both cover one range.
	 */
	private void requestFirstIndicator(int why) {
		// Period 7 is set in both branches; why 0 is chosen by updateIndicatorView only while
		// screenType is already 7.
		klineView.setPeriod(7);
		RequestPacket2[] requests;
		if (why == 0) {
			requests = new RequestPacket2[2];
			requests[0] = new RequestPacket2(2939);
			requests[0].writeString(AppGlobals.cacheKey);
			requests[1] = new RequestPacket2(2918);
			requests[1].writeString(stockCode);
			requests[1].writeShort(0);
			requests[1].writeShort(KlineView.getRequestCount());
		} else {
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requests = new RequestPacket2[3];
			requests[0] = new RequestPacket2(2944);
			requests[0].writeString(stockCode);
			requests[0].writeByte(screenType);
			requests[0].writeShort(0);
			requests[0].writeShort(KlineView.getRequestCount());
			requests[1] = new RequestPacket2(2939);
			requests[1].writeString(AppGlobals.cacheKey);
			requests[2] = new RequestPacket2(2918);
			requests[2].writeString(stockCode);
			requests[2].writeShort(0);
			requests[2].writeShort(KlineView.getRequestCount());
		}
		RequestPacket sendPacket = new RequestPacket(requests, screenId);
		sendRequest(sendPacket, false);
	}

	/**
	 * Same two-branch pattern as requestFirstIndicator, with indicator request 2919, whose
	 * response goes to setDdyData.
	 */
	private void requestSecondIndicator(int mRequestFlag) {
		klineView.setPeriod(7);
		RequestPacket2[] requests;
		if (mRequestFlag == 0) {
			requests = new RequestPacket2[2];
			requests[0] = new RequestPacket2(2939);
			requests[0].writeString(AppGlobals.cacheKey);
			requests[1] = new RequestPacket2(2919);
			requests[1].writeString(stockCode);
			requests[1].writeShort(0);
			requests[1].writeShort(KlineView.getRequestCount());
		} else {
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requests = new RequestPacket2[3];
			requests[0] = new RequestPacket2(2944);
			requests[0].writeString(stockCode);
			requests[0].writeByte(screenType);
			requests[0].writeShort(0);
			requests[0].writeShort(KlineView.getRequestCount());
			requests[1] = new RequestPacket2(2939);
			requests[1].writeString(AppGlobals.cacheKey);
			requests[2] = new RequestPacket2(2919);
			requests[2].writeString(stockCode);
			requests[2].writeShort(0);
			requests[2].writeShort(KlineView.getRequestCount());
		}
		RequestPacket sendPacket = new RequestPacket(requests, screenId);
		sendRequest(sendPacket, false);
	}

	/**
	 * Same two-branch pattern with indicator request 2920, whose response goes to setDdzData.
	 */
	private void requestThirdIndicator(int flag) {
		klineView.setPeriod(7);
		RequestPacket2[] requests;
		if (flag == 0) {
			requests = new RequestPacket2[2];
			requests[0] = new RequestPacket2(2939);
			requests[0].writeString(AppGlobals.cacheKey);
			requests[1] = new RequestPacket2(2920);
			requests[1].writeString(stockCode);
			requests[1].writeShort(0);
			requests[1].writeShort(KlineView.getRequestCount());
		} else {
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requests = new RequestPacket2[3];
			requests[0] = new RequestPacket2(2944);
			requests[0].writeString(stockCode);
			requests[0].writeByte(screenType);
			requests[0].writeShort(0);
			requests[0].writeShort(KlineView.getRequestCount());
			requests[1] = new RequestPacket2(2939);
			requests[1].writeString(AppGlobals.cacheKey);
			requests[2] = new RequestPacket2(2920);
			requests[2].writeString(stockCode);
			requests[2].writeShort(0);
			requests[2].writeShort(KlineView.getRequestCount());
		}
		RequestPacket request = new RequestPacket(requests, screenId);
		sendRequest(request, false);
	}

	/**
	 * Same two-branch pattern with indicator request 2928, whose response goes to setSuplData.
	 */
	private void requestFourthIndicator(int why) {
		klineView.setPeriod(7);
		RequestPacket2[] requests;
		if (why == 0) {
			requests = new RequestPacket2[2];
			requests[0] = new RequestPacket2(2939);
			requests[0].writeString(AppGlobals.cacheKey);
			requests[1] = new RequestPacket2(2928);
			requests[1].writeString(stockCode);
			requests[1].writeShort(0);
			requests[1].writeShort(KlineView.getRequestCount());
		} else {
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requests = new RequestPacket2[3];
			requests[0] = new RequestPacket2(2944);
			requests[0].writeString(stockCode);
			requests[0].writeByte(screenType);
			requests[0].writeShort(0);
			requests[0].writeShort(KlineView.getRequestCount());
			requests[1] = new RequestPacket2(2939);
			requests[1].writeString(AppGlobals.cacheKey);
			requests[2] = new RequestPacket2(2928);
			requests[2].writeString(stockCode);
			requests[2].writeShort(0);
			requests[2].writeShort(KlineView.getRequestCount());
		}
		RequestPacket sendPacket = new RequestPacket(requests, screenId);
		sendRequest(sendPacket, false);
	}

	/**
	 * Same two-branch pattern with indicator request 2933, whose response goes to setTagData.
	 */
	private void requestFifthIndicator(int flag) {
		klineView.setPeriod(7);
		RequestPacket2[] requests;
		if (flag == 0) {
			requests = new RequestPacket2[2];
			requests[0] = new RequestPacket2(2939);
			requests[0].writeString(AppGlobals.cacheKey);
			requests[1] = new RequestPacket2(2933);
			requests[1].writeString(stockCode);
			// Writes position rather than a literal 0; updateIndicatorView calls this branch only
			// when position is 0, so the offset matches the other indicators.
			requests[1].writeShort(position);
			requests[1].writeShort(KlineView.getRequestCount());
		} else {
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requests = new RequestPacket2[3];
			requests[0] = new RequestPacket2(2944);
			requests[0].writeString(stockCode);
			requests[0].writeByte(screenType);
			requests[0].writeShort(0);
			requests[0].writeShort(KlineView.getRequestCount());
			requests[1] = new RequestPacket2(2939);
			requests[1].writeString(AppGlobals.cacheKey);
			requests[2] = new RequestPacket2(2933);
			requests[2].writeString(stockCode);
			requests[2].writeShort(0);
			requests[2].writeShort(KlineView.getRequestCount());
		}
		RequestPacket request = new RequestPacket(requests, screenId);
		sendRequest(request, false);
	}

	// 按复权方式重新请求K线数据
	private void switchKlineType(int type) {
		// Drops the registered follow-up first; a new one is registered when the adjusted 2944
		// response arrives.
		unregisterRequest(pendingTask);
		// Type 0 gives klineType 1 and type 1 gives 2; onOptionChanged passes only these two
		// values.
		if (type == 0)
			klineType = 1;
		else if (type == 1)
			klineType = 2;
		// Unlike requestKlineData, it sends no 2939 or 2940: the current screenType and position
		// are reused, and 2958 carries the type so setRightsData gets data for the chosen
		// adjustment.
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2944);
		requests[0].writeString(stockCode);
		requests[0].writeByte(screenType);
		requests[0].writeShort(position);
		requests[0].writeShort(KlineView.getRequestCount());
		requests[1] = new RequestPacket2(2958);
		requests[1].writeString(stockCode);
		requests[1].writeByte(type);
		RequestPacket sendPack = new RequestPacket(requests, screenId);
		sendRequest(sendPack, false);
	}

	/**
	 * Recomputes the screen metrics on resume; data refresh is left to pendingTask and explicit
	 * reloads.
	 */
	@Override
	public final void refreshOnResume() {
		updateScreenMetrics();
	}

	/**
	 * Puts the toolbar back to menu type 1; onKeyDown calls it when back leaves web mode, and it
	 * does nothing in landscape, where toolBar is null.
	 */
	public final void resetMinuteSelection() {
		if (toolBar != null)
			toolBar.setMenuType(1);
	}

	/**
	 * Returns the tab item id at the selected position, or -1 when there are no items or the
	 * lookup throws, for example when the selected position lies outside the current items array.
	 */
	public final int getSelectedItem() {
		int result = -1;
		if (tabController != null && tabController.getItems() != null) {
			try {
				result = tabController.getItems()[tabController.getSelectedPosition()];
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public final int getScreenMode() {
		return screenMode;
	}

	/**
	 * Reloads the current period from the first entry of the chart's date list, resets the tabs to
	 * item 5 and sets chart type 0; it does nothing while the date list is empty.
	 */
	public final void reloadKlineData() {
		int position;
		if (klineView != null) {
			Vector vector = klineView.getDateList();
			if (vector.size() > 0) {
				// The date list must hold Integer objects for this cast.
				position = ((Integer) vector.elementAt(0)).intValue();
				requestKlineData(screenType, position, true);
				if (tabController != null) {
					tabController.reset();
					tabController.resetSelection();
					tabController.selectItem(5);
				}
				klineView.setChartType(0);
				klineView.suspendDraw = false;
			}
		}
	}

	// 从K线切换回分时
	public final void switchToMinuteScreen() {
		// Hands this instance to the parent MinuteScreen and starts it with intent flags 131072;
		// without a parent it just finishes.
		if (parentScreen != null) {
			((MinuteScreen) parentScreen).setKlineScreen(this);
			Intent mintentIntent = new Intent(this, MinuteScreen.class);
			mintentIntent.setFlags(131072);
			startActivity(mintentIntent);
		} else
			finish();
		// vibrateOn is cleared on both paths.
		AppGlobals.vibrateOn = false;
	}

	public final void disableTabSelector() {
		if (tabController != null)
			tabController.setSelectorEnabled(false);
	}

	/**
	 * Shows the three adjustOptions entries; the chosen index arrives in onOptionChanged.
	 */
	public final void showAdjustMenu() {
		showListMenu("复权", adjustOptions);
	}

	public final int getScreenType() {
		return screenType;
	}

	/**
	 * Needs klineView, which switchScreenMode(0) creates during initLayout.
	 */
	public final int getKlineChartType() {
		return klineView.getChartType();
	}

	/**
	 * Called from onPacketReceived when decoding throws, so the chart stops waiting for data.
	 */
	public final void clearLoadingFlag() {
		if (klineView != null)
			klineView.loadingData = false;
	}

	@Override
	public final void initLayout() {
		// screenId 2100 tags every RequestPacket this screen sends.
		screenId = 2100;
		// Key and name are captured once here; later 2939 responses update AppGlobals.cacheKey but
		// not stockCode, which every bar and indicator sub-request uses, while 2939 and 2940 use
		// the cached key.
		stockCode = AppGlobals.cacheKey;
		stockName = AppGlobals.cacheValue;
		setContentView(R.layout.kline_layout);
		setFatherLayout((RelativeLayout) findViewById(R.id.kline_relativelayout));
		contentFrame = (FrameLayout) findViewById(R.id.kline_framelayout01);
		menuFrame = (FrameLayout) findViewById(R.id.kline_menu);
		toolBar = new MenuBar(this, 1, marketType);
		bottomButton = (BottomButton) findViewById(R.id.kline_button);
		taskBar = (TaskBar) findViewById(R.id.kline_btnbar);
		taskBar.setButtonMode(3);
		taskBar.setSelectedIndex(5);
		submenuLayout = (LinearLayout) findViewById(R.id.kline_submenu);
		submenuFrame = (FrameLayout) findViewById(R.id.kline_submenu_frame);
		gallery = (Gallery) findViewById(R.id.kline_gallery);
		webView = (WebView) findViewById(R.id.kline_webview);
		progressView = new ProgressView(this);
		// The progress bar takes btnLogin's x, y and width with a fixed height of 6.
		progressView.setRect(new LayoutRect(AppGlobals.btnLogin.x, AppGlobals.btnLogin.y, AppGlobals.btnLogin.width, 6));
		FrameLayout progressLayout = (FrameLayout) findViewById(R.id.kline_progress);
		progressLayout.addView(progressView);

		int[] autoReload;
		// With marketCategory 1 and bit 12 of AppGlobals.limits set, the tabs get a third item 2,
		// otherwise only items 4 and 3; onPacketReceived and switchScreenMode repeat the same
		// rule.
		if (marketCategory == 1) {
			if ((int) (AppGlobals.limits >>> 12 & 1L) != 0)
				autoReload = (new int[] { 4, 3, 2 });
			else
				autoReload = (new int[] { 4, 3 });
		} else {
			autoReload = (new int[] { 4, 3 });
		}

		tabController = new TabController(this, autoReload, marketType);
		tabController.bindViews(submenuLayout, submenuFrame, gallery);
		// Attaches to btnLast, which onPreLoad computes as the strip along the bottom of the chart
		// area.
		tabController.attach(AppGlobals.btnLast);
		gallerySize = 5;
		tabController.selectItem(gallerySize);
		// A nonzero inherited mode (landscape, per onConfigurationChanged) hides the toolbar and
		// button bars and leaves toolBar null, which the null checks elsewhere rely on.
		if (super.screenMode != 0) {
			toolBar = null;
			menuFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
		} else {
			minuteMode = 1;
			toolBar.setMenuType(minuteMode);
			toolBar.activate();
			menuFrame.addView(toolBar);
		}
		// Entering chart mode creates the KlineView and sends the first bar request.
		switchScreenMode(0);
	}

	@Override
	public final void onOptionItem(int menuItem) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu2) {
	}

	@Override
	public final void onTapEvent(MotionEvent motionEvent) {
		// y is shifted by the title bar height, as in onTouchEvent, so it matches the toolbar and
		// chart bounds.
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY() - AppGlobals.titleBarHeight;
		Functions.debugPrint("LongPressControl");
		if (toolBar != null)
			toolBar.onTap(x, y);
		// Stored so initData can test the chart's scroll arrows.
		touchX = x;
		touchY = y;
	}

	/**
	 * 解析K线类型的数据
	 */
	@Override
	public final void onPacketReceived(NetworkResponse networkresponse) {
		// Blocks are decoded in a fixed order, 2939 first, so categoryCode, requestFlag and
		// marketType are set before the same response's 2944 bars reach the chart. Any exception
		// from a malformed payload skips the remaining blocks and clears the loading flag.
		byte[] tmp;
		try {
			tmp = networkresponse.getData(2939);
			if (tmp != null) {
				PacketReader dr = new PacketReader(tmp);
				// The server's key and name replace the cached ones, and favorite state and task
				// bar mode follow the new key: mode 4 for a favorite, 3 otherwise.
				AppGlobals.cacheKey = dr.readString();
				AppGlobals.cacheValue = dr.readString();
				isFavorite = Functions.containsFreeStock(AppGlobals.cacheKey);
				if (isFavorite && taskBar.getButtonMode() != 4)
					taskBar.setButtonMode(4);
				else if (!isFavorite && taskBar.getButtonMode() != 3)
					taskBar.setButtonMode(3);
				categoryCode = dr.readByte();
				requestFlag = dr.readByte();
				// Fields that are not used must still be read in order so later ints land at the
				// right offsets; the first int goes to setPrevClose and the fourth to
				// setTurnoverBase.
				dr.readShort();
				int cc = dr.readInt();
				dr.readInt();
				dr.readInt();
				int rrc = dr.readInt();
				dr.readInt();
				klineView.setTurnoverBase(rrc);
				String stkc = AppGlobals.cacheKey;
				try {
					// A key shorter than two characters throws here, and the local catch leaves
					// marketType unchanged.
					String hkey = stkc.substring(0, 2);
					if (hkey.equals("SH"))
						marketType = 0;
					else if (hkey.equals("SZ"))
						marketType = 1;
					else if (hkey.equals("FE"))
						marketType = 1;
					else if (hkey.equals("SC") || hkey.equals("DC") || hkey.equals("ZC"))
						marketType = 3;
					else if (hkey.equals("SF"))
						marketType = 4;
					else if (hkey.equals("SG"))
						marketType = 5;
					else
						marketType = 6;
				} catch (Exception exception) {
				}
				marketCategory = categoryCode;
				// Items are replaced and the tab row refreshed only when the length differs from
				// the rule; for example category 1 with bit 12 set and current items {4, 3} gives
				// length 2, not 3, so {4, 3, 2} is installed.
				if (marketCategory == 1) {
					if ((int) (AppGlobals.limits >>> 12 & 1L) != 0) {
						if (tabController.getItems().length != 3) {
							int items[] = { 4, 3, 2 };
							tabController.setItems(items);
							tabController.refresh();
						}
					} else if (tabController.getItems().length != 2) {
						int items[] = { 4, 3 };
						tabController.setItems(items);
						tabController.refresh();
					}
				} else if (tabController.getItems().length != 2) {
					int items[] = { 4, 3 };
					tabController.setItems(items);
					tabController.refresh();
				}
				// Categories 7, 8 and 17 get toolbar menu type 4, the same rule
				// onConfigurationChanged applies when it rebuilds the toolbar.
				if ((marketCategory == 7 || marketCategory == 8 || marketCategory == 17) && toolBar != null)
					toolBar.setMenuType(4);
				if (toolBar != null) {
					toolBar.setSubMode(categoryCode);
					toolBar.setMarketType(marketType);
				}
				klineView.setPrevClose(cc);
				klineView.setAxisFormat(marketCategory);
			}

			tmp = networkresponse.getData(2940);
			if (tmp != null) {
				PacketReader dr = new PacketReader(tmp);
				// Layout is one skipped byte, then four ints: the first goes to setCurrentPrice,
				// the third and fourth to setHighLow.
				dr.readByte();
				int cc = dr.readInt();
				dr.readInt();
				int y = dr.readInt();
				int dpart = dr.readInt();
				klineView.setCurrentPrice(cc);
				klineView.setHighLow(y, dpart);
			}

			tmp = networkresponse.getData(2958);
			if (tmp != null) {
				PacketReader dr = new PacketReader(tmp);
				// A count short is followed by that many triplets of an int and two unsigned
				// shorts; a negative count makes the array allocation throw, which the outer catch
				// handles.
				int i1 = dr.readShort();
				int amarray[] = new int[i1];
				int amarray1[] = new int[i1];
				int amarray2[] = new int[i1];
				for (int j = 0; j < i1; j++) {
					amarray[j] = dr.readInt();
					amarray1[j] = dr.readUnsignedShort();
					amarray2[j] = dr.readUnsignedShort();
				}
				klineView.setRightsData(amarray, amarray1, amarray2);
			}

			tmp = networkresponse.getData(2944);
			if (tmp != null) {
				// Bars are decoded with the requestFlag and klineType in effect, then the stock
				// code and name are applied again.
				klineView.setKlineData(tmp, requestFlag, klineType);
				klineView.setStockInfo(stockCode, stockName);
				int stype = screenType;
				// Builds a follow-up for one bar of the current period at offset 0 plus 2940,
				// stored in both pendingRequest and pendingTask.
				RequestPacket2[] requests = new RequestPacket2[2];
				requests[0] = new RequestPacket2(2944);
				requests[0].writeString(stockCode);
				requests[0].writeByte(stype);
				requests[0].writeShort(0);
				requests[0].writeShort(1);
				requests[1] = new RequestPacket2(2940);
				requests[1].writeString(AppGlobals.cacheKey);
				RequestPacket sendPack = new RequestPacket(requests, screenId);
				// Unregistering first keeps a single follow-up registered at a time.
				unregisterRequest(pendingTask);
				registerRequest(sendPack);
				pendingRequest = sendPack;
				pendingTask = sendPack;
			}

			// Indicator blocks 2918, 2919, 2920, 2928 and 2933 each feed one KlineView setter and
			// can arrive alone or together with bars.
			tmp = networkresponse.getData(2918);
			if (tmp != null)
				klineView.setDdxData(tmp);
			tmp = networkresponse.getData(2919);
			if (tmp != null)
				klineView.setDdyData(tmp);
			tmp = networkresponse.getData(2920);
			if (tmp != null)
				klineView.setDdzData(tmp);
			tmp = networkresponse.getData(2928);
			if (tmp != null)
				klineView.setSuplData(tmp);
			tmp = networkresponse.getData(2933);
			if (tmp != null)
				klineView.setTagData(tmp);
			// Drawing resumes once a response has been decoded without an exception.
			if (klineView.suspendDraw)
				klineView.suspendDraw = false;
		} catch (Exception exception2) {
			clearLoadingFlag();
		}
	}

	@Override
	public final void initData() {
		if (toolBar != null)
			toolBar.postInvalidate();
		if (klineView != null)
			klineView.postInvalidate();
		if (progressView != null)
			progressView.postInvalidate();
		// While a finger rests on a scroll arrow, each call scrolls the chart, passing 6 for the
		// left arrow and 5 for the right one; touch up sets touchX and touchY to -1 and stops
		// this.
		if (touchX > 0 && touchY > 0)
			if (klineView.leftArrow.contains(touchX, touchY))
				klineView.scrollBy(6);
			else if (klineView.rightArrow.contains(touchX, touchY))
				klineView.scrollBy(5);
		// In portrait chart mode the tab row is hidden while the chart's info timer is positive
		// and shown again when it reaches zero or there is no chart.
		if (super.screenMode == 0 && screenMode == 0) {
			if (klineView != null && klineView.getInfoTimer() > 0) {
				if (tabController.isVisible())
					tabController.setVisible(false);
			} else if (!tabController.isVisible())
				tabController.setVisible(true);
		}
	}

	@Override
	public final void releaseResources() {
		// Clearing the static parent keeps a later instance from reaching this screen's
		// MinuteScreen through getParentScreen.
		parentScreen = null;
		klineView.releaseTip();
	}

	@Override
	public final void onPageChanged(int currentIndex) {
		// pendingCode comes from onColumnChanged (button 2 means the trade menu) or onKeyDown (1);
		// the index follows the arrays showPopup chose, so these branches must test categories the
		// same way showPopup does.
		if (pendingCode == 2) {// 交易菜单
			// Margin accounts get eight entries; entries 0 to 5 pass the code without its
			// two-letter prefix plus a mark of 101, 102, 301, 304, 305 and 302 in menu order.
			if (TradeLogin.loginState == 1) {
				Bundle bundle = new Bundle();
				switch (currentIndex) {
				case 0: // 普通买入
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 101);
					// substring(2) drops the two-letter prefix that onPacketReceived inspects,
					// such as SH or SZ.
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 1: // 普通卖出
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 102);
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 2: // 融资买入
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 301);
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 3: // 融券卖出
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 304);
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 4: // 买券还券
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 305);
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 5: // 卖券还款
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 302);
					bundle.putString("scode", AppGlobals.cacheKey.substring(2));
					startScreenWithExtras(MarEntrust.class, bundle);
					break;
				case 6: // 撤单
					bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 401);
					startScreenWithExtras(MarginQuirys.class, bundle);
					break;
				case 7: // 更多
					startScreen(MarginMenu.class);
					break;
				}
			} else {
				// Buy and sell both open EntrustNew, with screenId 0 and 1; taps while logged out
				// do nothing, except entry 3, which opens TradeMenu.
				switch (currentIndex) {
				case 0:
					if (TradeDict.isLoggedIn()) {
						Bundle bundle = new Bundle();// 定义包裹
						bundle.putInt("screenId", 0);
						bundle.putString("scode", AppGlobals.cacheKey.substring(2));
						startScreenWithExtras(EntrustNew.class, bundle);// 构造请求参数并启动股票买入界面
					}
					break;
				case 1:
					if (TradeDict.isLoggedIn()) {
						Bundle bundle = new Bundle();// 定义包裹
						bundle.putInt("screenId", 1);
						bundle.putString("scode", AppGlobals.cacheKey.substring(2));
						startScreenWithExtras(EntrustNew.class, bundle);// 构造请求参数并启动股票卖出界面
					}
					break;
				case 2:
					if (TradeDict.isLoggedIn()) {
						startScreen(CancelTable.class);
					}
					break;
				case 3:
					startScreen(TradeMenu.class);
					break;
				}
			}
		} else if (marketCategory == 7 || marketCategory == 8 || marketCategory == 17) {
			switch (currentIndex) {
			case 0:
				if (parentScreen != null) {
					((MinuteScreen) parentScreen).selectTab(4);
					finish();
				}
				break;
			case 1:
				switchScreenMode(1);
				break;
			}
		} else {
			// Category 3 indexes follow minuteMenuLabels.
			if (marketCategory == 3) {
				switch (currentIndex) {
				case 0: // 盘口信息
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 2030);
					startScreenWithExtras(StockDetailScreen.class, bundle);
					break;
				case 1: // 专家直播对应
					Functions.openUrlOrScreen(this, null, "http://news.stockapp.example/wap/html/1/market/zbxw/1.html", null);
					break;
				case 2: // 实时解盘对应
					Bundle bundle1 = new Bundle();
					bundle1.putInt("stockinfo", 2200);
					startScreenWithExtras(StockInfoScreen.class, bundle1);
					break;
				}
			} else {
				// HK and IX keys get no action, matching showPopup, which builds no menu for them.
				if (AppGlobals.cacheKey.startsWith("HK") || AppGlobals.cacheKey.startsWith("IX")) {
				} else {
					if (marketCategory == 0) {
						switch (currentIndex) {
						case 0: // 大盘报价
							Bundle bundle = new Bundle();
							bundle.putInt("screenId", 2040);
							startScreenWithExtras(StockDetailScreen.class, bundle);
							break;
						}
					} else {
						switch (currentIndex) {
						case 0: // 盘口信息
							Bundle bundle = new Bundle();
							bundle.putInt("screenId", 2030);
							startScreenWithExtras(StockDetailScreen.class, bundle);
							break;
						case 1: // F10
							switchScreenMode(1);
							break;
						case 2: // 关注度
							Bundle bundle2 = new Bundle();
							bundle2.putInt("type", 6);
							startScreenWithExtras(InterestLevelScreen.class, bundle2);
							InterestLevelScreen.setFatherManager(this);
							break;
						case 3: // 专家直播对应
							Functions.openUrlOrScreen(this, null, "http://news.stockapp.example/wap/html/1/market/zbxw/1.html", null);
							break;
						case 4: // 实时解盘对应
							Bundle bundle3 = new Bundle();
							bundle3.putInt("stockinfo", 2200);
							startScreenWithExtras(StockInfoScreen.class, bundle3);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void onColumnChanged(int button_id) {
		// Stores the button so showPopup and onPageChanged know which menu is active.
		pendingCode = button_id;
		if (pendingCode == 2) {
			// Categories 0, 3, 6, 7, 8 and 17 and HK keys go straight to startTradeScreen; other
			// stocks show the trade popup only once logged in, and logged-out users are routed to
			// TradeLogin.
			if (marketCategory == 0 || marketCategory == 3 || marketCategory == 6) {
				startTradeScreen();
				return;
			}
			if (marketCategory == 7 || marketCategory == 8 || marketCategory == 17) {
				startTradeScreen();
				return;
			}
			if (!TradeDict.isLoggedIn())
				startTradeScreen();
			else if (AppGlobals.cacheKey.startsWith("HK"))
				startTradeScreen();
			else
				showPopup();
		} else {
			showPopup();
		}
	}

	/**
	 * 按键菜单
	 */
	@Override
	public final void showPopup() {
		// Height is 79 per row: the margin menu's 8 entries in 4 columns and the ordinary menu's 5
		// entries in 3 columns take 2 rows (158), and every other menu fits one row (79).
		int popupHeight = 158;
		if (pendingCode == 2) {
			if (TradeLogin.loginState == 1) {
				popupMenu = new DataPoller(this, marketCategory, marginMenuIcons, marginMenuLabels);
				setColumnCount(4);
			} else {
				popupMenu = new DataPoller(this, marketCategory, tradeMenuIcons, tradeMenuLabels);
				setColumnCount(4);
				popupHeight = 79;
			}

		} else if (marketCategory == 7 || marketCategory == 8 || marketCategory == 17) {
			popupMenu = new DataPoller(this, marketCategory, futuresMenuIcons, futuresMenuLabels);
			setColumnCount(2);
			popupHeight = 79;
		} else if (marketCategory == 6) {
			return;
		} else if (marketCategory == 3) {
			popupMenu = new DataPoller(this, marketCategory, minuteMenuIcons, minuteMenuLabels);
			setColumnCount(3);
			popupHeight = 79;
		} else if (AppGlobals.cacheKey.startsWith("HK")) {
			return;
		} else if (AppGlobals.cacheKey.startsWith("IX")) {
			return;
		}else if (marketCategory == 0) {
			popupMenu = new DataPoller(this, marketCategory, indexMenuIcons, indexMenuLabels);
			setColumnCount(1);
			popupHeight = 79;
		} else {
			popupMenu = new DataPoller(this, marketCategory, menuIcons, menuLabels);
			setColumnCount(3);
		}
		setupPopup(AppGlobals.marginLeft, popupHeight, popupMenu);
		super.showPopup();
	}

	@Override
	public final void onOptionChanged(int adjustType) {
		// Each case reloads only when klineType differs from its target (option 0 needs 1, option
		// 1 needs 2, option 2 needs 0), resetting the offset to 0 and clearing the chart first.
		switch (adjustType) {
		case 0:
			if (klineType != 1) {
				position = 0;
				klineView.clearData();
				switchKlineType(0);
			}
			break;

		case 1:
			if (klineType != 2) {
				position = 0;
				klineView.clearData();
				switchKlineType(1);
			}
			break;

		case 2:
			if (klineType != 0) {
				position = 0;
				// klineType is set before the request; requestKlineData sets it to 0 again when it
				// runs.
				klineType = 0;
				klineView.clearData();
				requestKlineData(screenType, position, true);
			}
			break;
		}
	}

	@Override
	public final void onPreLoad() {
		// footerHeight is computed once, from nullButton's height times maxZoom plus 4, and reused
		// after that.
		if (AppGlobals.footerHeight == 0)
			AppGlobals.footerHeight = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		// k starts from marginTop plus titleBarHeight and subtracts the upper menu bar height,
		// bitmapCountA and the tab strip height densityLevel*30/100, which is 48 for densityLevel
		// 160.
		int k = AppGlobals.marginTop - AppGlobals.upperMenuBarBitmap.getHeight() - AppGlobals.bitmapCountA + AppGlobals.titleBarHeight - AppGlobals.densityLevel * 30 / 100;
		// Portrait: btnLogout is the chart rect below the menu bar, shortened by the footer;
		// btnNext is the web panel rect offset by cursorIndex; btnLast is the tab strip at the
		// chart's bottom edge, with statusBarHeight taken off again.
		if (super.screenMode == 0) {
			AppGlobals.btnLogout = new LayoutRect(0, AppGlobals.upperMenuBarBitmap.getHeight(), AppGlobals.marginLeft, TextUtil.statusBarHeight + k - AppGlobals.footerHeight);
			AppGlobals.btnNext = new LayoutRect(0, AppGlobals.upperMenuBarBitmap.getHeight() + AppGlobals.cursorIndex, AppGlobals.marginLeft, k - AppGlobals.cursorIndex);
			AppGlobals.btnLast = new LayoutRect(0, (AppGlobals.btnLogout.y + AppGlobals.btnLogout.height) - TextUtil.statusBarHeight, AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);
		} else {
			// Landscape rects start at the top with no menu bar or footer, and btnLast sits
			// directly below btnLogout.
			AppGlobals.btnLogout = new LayoutRect(0, 0, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.densityLevel * 30 / 100 + AppGlobals.titleBarHeight);
			AppGlobals.btnNext = new LayoutRect(0, 0, AppGlobals.marginLeft, AppGlobals.marginTop + AppGlobals.titleBarHeight);
			AppGlobals.btnLast = new LayoutRect(0, AppGlobals.btnLogout.y + AppGlobals.btnLogout.height, AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);
		}
	}

	@Override
	public final void onPostLoad() {
		// Scaled bitmaps are reloaded on each call because onConfigurationChanged runs this with
		// new scale values; the four background drawables are created only while null.
		AppGlobals.upArrowIcon = DrawUtils.loadScaledBitmap(getResources(), R.drawable.minute_arrow, AppGlobals.heightScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		AppGlobals.downArrowIcon = DrawUtils.rotateBitmap180(AppGlobals.upArrowIcon);
		AppGlobals.prevStockIcon = DrawUtils.loadScaledBitmap(getResources(), R.drawable.larrow, AppGlobals.heightScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		AppGlobals.nextStockIcon = DrawUtils.rotateBitmap180(AppGlobals.prevStockIcon);
		AppGlobals.buyMarkBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.b, AppGlobals.widthScale / AppGlobals.scaleFactor,
				AppGlobals.widthScale / AppGlobals.scaleFactor);
		AppGlobals.sellMarkBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.s, AppGlobals.widthScale / AppGlobals.scaleFactor,
				AppGlobals.widthScale / AppGlobals.scaleFactor);
		AppGlobals.scrollLeftIcon = DrawUtils.loadScaledBitmap(getResources(), R.drawable.leftarrow, AppGlobals.heightScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		AppGlobals.scrollRightIcon = DrawUtils.loadScaledBitmap(getResources(), R.drawable.rightarrow, AppGlobals.heightScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[11] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.fs, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[12] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zjlx, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[13] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.kline, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[14] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zx, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[15] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cx, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[16] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.jl, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.menuIconBitmaps[17] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.fx, AppGlobals.maxZoom / AppGlobals.scaleFactor,
				AppGlobals.maxZoom / AppGlobals.scaleFactor);
		AppGlobals.upperMenuBarBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.upermenubar, AppGlobals.widthScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		AppGlobals.upperMenuDownBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.upmenu_down, AppGlobals.widthScale / AppGlobals.scaleFactor,
				AppGlobals.heightScale / AppGlobals.scaleFactor);
		if (AppGlobals.flatBackground == null)
			AppGlobals.flatBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape03);
		if (AppGlobals.riseBackground == null)
			AppGlobals.riseBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape04);
		if (AppGlobals.fallBackground == null)
			AppGlobals.fallBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape05);
		if (AppGlobals.titleBackground == null)
			AppGlobals.titleBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape06);
	}

	/**
	 * 切换显示模式：0 K线图，1、2 网页资讯
	 */
	public final void switchScreenMode(int mode) {
		// Recorded first so input handlers stop routing to the chart as soon as a web mode is
		// chosen.
		screenMode = mode;
		switch (mode) {
		case 0:
			// A new KlineView is built and bars requested when there is none or it holds no data;
			// otherwise the existing view is resized and the follow-up request registered again.
			if (klineView == null || klineView.isDataNull()) {
				klineView = new KlineView(this);
				klineView.setRect(AppGlobals.btnLogout);
				klineView.setStockInfo(stockCode, stockName);
				requestKlineData(screenType, position, true);
			} else {
				klineView.setRect(AppGlobals.btnLogout);
				if (pendingTask != null)
					registerRequest(pendingTask);
			}
			klineView.focused = true;
			webView.setVisibility(View.INVISIBLE);
			progressView.hide();
			// Portrait hides the tab row here and initData shows it again based on the chart's
			// info timer; landscape shows it at once.
			if (super.screenMode == 0)
				tabController.setVisible(false);
			else
				tabController.setVisible(true);
			int[] selectItems;
			if (marketCategory == 1) {
				if ((int) (AppGlobals.limits >>> 12 & 1L) != 0)
					selectItems = (new int[] { 4, 3, 2 });
				else
					selectItems = (new int[] { 4, 3 });
			} else {
				selectItems = (new int[] { 4, 3 });
			}
			tabController.setItems(selectItems);
			contentFrame.removeAllViews();
			contentFrame.addView(klineView);
			break;
		case 1:
			if (pendingTask != null)
				unregisterRequest(pendingTask);

			// Mode 1 picks the page by category: 7, 8 and 17 use the upper-cased key, 0 a fixed
			// page, others split the key into its two-letter prefix and the rest, with
			// newsUrlStyle 0 choosing a different page name.
			String cacheUpperKey = AppGlobals.cacheKey.toUpperCase();
			if (marketCategory == 7 || marketCategory == 8 || marketCategory == 17)
				newsUrl = "http://news.stockapp.example/wap/html/1/spsc/" + cacheUpperKey + "/1.html";
			else if (marketCategory == 0)
				newsUrl = "http://news.stockapp.example/wap/news/news/gaoduan/index.html";
			else if (AppGlobals.newsUrlStyle == 0)
				newsUrl = "http://news.stockapp.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/"
						+ AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/trader-index.html";
			else // 默认新闻url
				newsUrl = "http://news.stockapp.example/wap/html/1/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/"
						+ AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index.html";

			// Portrait shows the page in the embedded WebView through a WebPanel bounded by
			// btnNext, with the chart set to chart type 100; landscape passes the page to
			// Functions.openUrlOrScreen.
			if (super.screenMode == 0) {
				contentFrame.removeAllViews();
				if (klineView != null) {
					klineView.setRect(AppGlobals.btnLogout);
					klineView.setChartType(100);
				}
				if (tabController != null)
					tabController.setVisible(false);
				webView.setVisibility(View.VISIBLE);
				progressView.show();
				webPanel = new WebPanel(this, webView, progressView, newsUrl);
				webPanel.setBounds(AppGlobals.btnNext);
				contentFrame.addView(klineView);
			} else {
				Functions.openUrlOrScreen(this, null, newsUrl, null);
			}
			break;
		case 2:
			if (pendingTask != null)
				unregisterRequest(pendingTask);

			// Mode 2 tests categoryCode rather than marketCategory; both hold the same value once
			// a 2939 response has arrived.
			if (categoryCode == 7 || categoryCode == 8 || categoryCode == 17)
				newsUrl = "http://news.stockapp.example/wap/html/1//market/indexqhtouch.html";
			else if (marketCategory == 0)
				newsUrl = "http://news.stockapp.example/wap/news/news/gaoduan/index.html";
			else
				newsUrl = "http://news.stockapp.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/"
						+ AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index_gaoduan_qs.html";
			if (super.screenMode == 0) {
				if (klineView != null) {
					klineView.setRect(AppGlobals.btnLogout);
					klineView.setChartType(100);
				}
				contentFrame.removeAllViews();
				if (tabController != null)
					tabController.setVisible(false);
				webView.setVisibility(View.VISIBLE);
				progressView.show();
				webPanel = new WebPanel(this, webView, progressView, newsUrl);
				webPanel.setBounds(AppGlobals.btnNext);
				contentFrame.addView(klineView);
			} else {
				Functions.openUrlOrScreen(this, null, newsUrl, null);
			}
			break;
		}
	}

	public final void jumpToStock(int direction) {
		// Steps through AppGlobals.cacheKeys with wraparound: with 5 keys and cacheHits 4,
		// direction 0 gives (4+1)%5 = 0; any other direction from 0 gives (0+5-1)%5 = 4, adding
		// the length to keep the value non-negative.
		if (AppGlobals.cacheKeys != null && AppGlobals.cacheKeys.length != 0) {
			if (direction == 0)
				AppGlobals.cacheHits = (AppGlobals.cacheHits + 1) % AppGlobals.cacheKeys.length;
			else
				AppGlobals.cacheHits = (AppGlobals.cacheHits + AppGlobals.cacheKeys.length - 1) % AppGlobals.cacheKeys.length;
			AppGlobals.cacheKey = AppGlobals.cacheKeys[AppGlobals.cacheHits];
			// The name is cleared and the screen restarted, so the new instance takes the key in
			// initLayout and the name from the next 2939 response.
			AppGlobals.cacheValue = "";
			if (parentScreen != null)
				parentScreen.finish();
			startScreen(KlineScreen.class);
			finish();
		}
	}

	public final void selectTabItem(int rid) {
		if (tabController != null) {
			tabController.resetSelection();
			tabController.selectItem(rid);
		}
	}

	public final void selectChartMenu(int position) {
		// The field is reset while the parameter of the same name picks the entry, so every period
		// loads from offset 0.
		this.position = 0;
		if (screenMode != 0)
			switchScreenMode(0);
		// Entries 0 to 4 map to periods 1 to 5 with date text; entries 5 to 7 map to periods 7, 8
		// and 9 without it, so period 6 is never requested from here.
		switch (position) {
		case 0:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(true);
			screenType = 1;
			requestKlineData(screenType, this.position, false);
			break;

		case 1:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(true);
			screenType = 2;
			requestKlineData(screenType, this.position, false);
			break;

		case 2:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(true);
			screenType = 3;
			requestKlineData(screenType, this.position, false);
			break;

		case 3:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(true);
			screenType = 4;
			requestKlineData(screenType, this.position, false);
			break;

		case 4:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(true);
			screenType = 5;
			requestKlineData(screenType, this.position, false);
			break;

		case 5:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 7;
			requestKlineData(screenType, this.position, false);
			break;

		case 6:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 8;
			requestKlineData(screenType, this.position, false);
			break;

		case 7:
			klineView.clearData();
			klineView.resetLayoutAndHold();
			klineView.setUseDateText(false);
			screenType = 9;
			requestKlineData(screenType, this.position, false);
			break;
		}
	}

	public final void updateIndicatorView(int position) {
		if (screenMode != 0)
			switchScreenMode(0);
		// Entries 5 and up always pass; entries 0 to 4 need a marketCategory other than 0 and a
		// feature check, 12 for entries 0 to 3 and 9 for entry 4, run only in that case. Example:
		// entry 2 on category 0 does nothing.
		if (position >= 5 || marketCategory != 0 && (position < 4 ? Functions.checkFeatureOrRedirect(12, this) : Functions.checkFeatureOrRedirect(9, this))) {
			// Entries 0 to 4 map to chart types 9 to 13 and entries 5 to 13 to chart types 0 to 8;
			// indicator data is requested only when the chart type changes.
			if (position == 0) {
				if (klineView.getChartType() != 9) {
					klineView.setChartType(9);
					// With period 7 at offset 0 the loaded bars fit the indicator, so only missing
					// indicator data is fetched (flag 0); any other period or offset reloads
					// period-7 bars with it (flag 1).
					if (screenType == 7 && this.position == 0) {
						if (klineView.getDdxData() == null || klineView.getDdxData()[0].length == 0)
							requestFirstIndicator(0);
					} else
						requestFirstIndicator(1);
				}
			} else if (position == 1) {
				if (klineView.getChartType() != 10) {
					klineView.setChartType(10);
					if (screenType == 7 && this.position == 0) {
						if (klineView.getDdyData() == null || klineView.getDdyData()[0].length == 0)
							requestSecondIndicator(0);
					} else
						requestSecondIndicator(1);
				}
			} else if (position == 2) {
				if (klineView.getChartType() != 11) {
					klineView.setChartType(11);
					if (screenType == 7 && this.position == 0) {
						if (klineView.getDdzData() == null || klineView.getDdzData()[0].length == 0)
							requestThirdIndicator(0);
					} else
						requestThirdIndicator(1);
				}
			} else if (position == 3) {
				if (klineView.getChartType() != 12) {
					klineView.setChartType(12);
					if (screenType == 7 && this.position == 0) {
						if (klineView.getSuplData() == null || klineView.getSuplData().length == 0)
							requestFourthIndicator(0);
					} else
						requestFourthIndicator(1);
				}
			} else if (position == 4) {
				if (klineView.getChartType() != 13) {
					klineView.setChartType(13);
					if (screenType == 7 && this.position == 0) {
						if (klineView.getTagSignals() == null || klineView.getTagSignals().length == 0)
							requestFifthIndicator(0);
					} else
						requestFifthIndicator(1);
				}
			} else if (position == 5) {
				klineView.setChartType(0);
			} else if (position == 6) {
				klineView.setChartType(1);
			} else if (position == 7) {
				klineView.setChartType(2);
			} else if (position == 8) {
				klineView.setChartType(3);
			} else if (position == 9) {
				klineView.setChartType(4);
			} else if (position == 10) {
				klineView.setChartType(5);
			} else if (position == 11) {
				klineView.setChartType(6);
			} else if (position == 12) {
				klineView.setChartType(7);
			} else if (position == 13) {
				klineView.setChartType(8);
			}
		}
	}

	/**
	 * An upward fling zooms the chart in, and onFlingDown zooms it out.
	 */
	@Override
	public final void onFlingUp() {
		if (klineView != null)
			klineView.zoomIn();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation 1 (portrait) gives inherited mode 0 and 2 (landscape) gives 1, the values
		// every layout branch tests.
		super.screenMode = newConfig.orientation - 1;
		Functions.debugPrint((new StringBuilder("orientation = ")).append(super.screenMode).toString());
		updateScreenMetrics();
		// onPostLoad runs before onPreLoad because the rects read upperMenuBarBitmap's height.
		onPostLoad();
		onPreLoad();
		dismissPopup();
		if (newConfig.orientation == 1) {
			if (menuDialog != null && menuDialog.isShowing())
				menuDialog.dismiss();
			menuFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
			bottomButton.setVisibility(View.VISIBLE);
			menuFrame.removeAllViews();
			taskBar.setSelectedIndex(5);
			if (isFavorite && taskBar.getButtonMode() != 4)
				taskBar.setButtonMode(4);
			else if (!isFavorite && taskBar.getButtonMode() != 3)
				taskBar.setButtonMode(3);
			// A fresh MenuBar is built with the stored categoryCode and marketType because
			// landscape set toolBar to null.
			toolBar = new MenuBar(this, 1, marketType);
			minuteMode = 1;
			toolBar.setMenuType(minuteMode);
			toolBar.activate();
			if (marketCategory == 7 || marketCategory == 8 || marketCategory == 17) {
				toolBar.setMenuType(4);
			}
			toolBar.setSubMode(categoryCode);
			toolBar.setMarketType(marketType);
			menuFrame.addView(toolBar);
			// A period other than 7 drops the chart so that switchScreenMode(0) below builds a new
			// one and reloads period 7 from offset 0; a period-7 chart keeps its data.
			if (screenType != 7) {
				klineView = null;
				screenType = 7;
				position = 0;
			}
			// Tabs are attached to the newly computed btnLast and reset to item 5 before the chart
			// is shown.
			tabController.attach(AppGlobals.btnLast);
			gallerySize = 5;
			tabController.selectItem(gallerySize);
			tabController.reset();
			switchScreenMode(0);
			tabController.refresh();
		} else {
			toolBar = null;
			menuFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
			if (screenType != 7) {
				klineView = null;
				screenType = 7;
				position = 0;
			}
			tabController.attach(AppGlobals.btnLast);
			gallerySize = 5;
			tabController.selectItem(gallerySize);
			tabController.reset();
			switchScreenMode(0);
			tabController.refresh();
		}
		// klineView is set here because switchScreenMode(0) has just run.
		klineView.resetLayout();
	}

	int lastKeyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		Functions.debugPrint((new StringBuilder("keyCode=")).append(keyCode).toString());
		lastKeyCode = keyCode;
		// Keys reach the chart only in chart mode, before the handling below.
		if (klineView != null && screenMode == 0)
			klineView.onKeyEvent(keyCode);
		// Back in a web mode steps back in the page history, or returns to the chart when there is
		// none, and consumes the key; in chart mode it resets a parent's toolbar index and returns
		// to the minute screen or finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					resetMinuteSelection();
					switchScreenMode(0);
				}
				flag = true;
			} else {
				if (parentScreen != null)
					((MinuteScreen) parentScreen).setToolBarIndex(0);
				switchToMinuteScreen();
			}
		} else if (keyCode == 82) {
			// Key 82 opens the general popup with pendingCode 1, so onPageChanged uses the market
			// menus rather than the trade menu.
			pendingCode = 1;
			showPopup();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		// Only the web-mode back path returns true.
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.debugPrint((new StringBuilder("release=")).append(keyCode).toString());
		// lastKeyCode is cleared and, in chart mode, the chart is told the key was released.
		lastKeyCode = 0;
		if (klineView != null && screenMode == 0)
			klineView.onKeyReleased();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// No touch is handled until a chart exists, yet the event is still reported as consumed.
		if (klineView != null) {
			gestureDetector.onTouchEvent(motionevent);
			int action = motionevent.getAction();
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			// Coordinates are shifted by the title bar height, as in onTapEvent, to match the
			// chart, toolbar and tab bounds.
			int tmpx = x + 0;
			int tmpy = y - AppGlobals.titleBarHeight;
			Functions.debugPrint("ontouch");
			switch (action) {
			// Action 0 (down) focuses the chart and hands it the point, or gives the point to the
			// toolbar outside the chart; a touch in the visible tab row also enables the selector.
			case 0:
				touchX = tmpx;
				touchY = tmpy;
				if (klineView.bounds.contains(tmpx, tmpy)) {
					Functions.debugPrint("kline on touch");
					klineView.focused = true;
					contentFrame.setFocusable(true);
					contentFrame.requestFocus();
					if (tabController != null)
						tabController.disableFocus();
					klineView.onTouchDown(tmpx, tmpy);
				} else {
					if (toolBar != null)
						toolBar.onTouchDown(tmpx, tmpy);
				}
				if (tabController != null && tabController.isVisible() && tabController.bounds.contains(tmpx, tmpy)) {
					tabController.setSelectorEnabled(true);
					tabController.handleTouch(tmpx, tmpy);
				}
				break;

			// Action 1 (up) sets touchX and touchY to -1, which stops initData's arrow scrolling.
			case 1:
				touchX = -1;
				touchY = -1;
				if (screenMode == 0)
					klineView.onTouchUp(tmpx, tmpy);
				if (toolBar != null)
					toolBar.onTouchUp(tmpx, tmpy);
				break;

			// Action 2 (move) drags the chart only in chart mode.
			case 2:
				touchX = tmpx;
				touchY = tmpy;
				if (screenMode == 0)
					klineView.onTouchMove(tmpx, tmpy);
				break;
			}
		}
		return true;
	}

	@Override
	public final void onFlingDown() {
		if (klineView != null)
			klineView.zoomOut();
	}

	@Override
	public final boolean addToFavorites() {
		if (parentScreen != null) {
			if (((MinuteScreen) parentScreen).addToFavorites()) {
				isFavorite = false;
				taskBar.setButtonMode(4);
				return true;
			} else {
				return false;
			}
		} else if (Functions.removeFreeStock(AppGlobals.cacheKey)) {
			Functions.saveFreeStockList();
			isFavorite = false;
			taskBar.setButtonMode(4);
			return true;
		} else if (AppGlobals.freeStocks.size() >= 100) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 32);
			Intent mintentIntent = new Intent();
			mintentIntent.putExtras(bundle);
			mintentIntent.setClass(this, WarnActivity.class);
			startActivity(mintentIntent);
			return false;
		} else {
			return false;
		}
	}

	@Override
	public final void removeFromFavorites() {
		// With a parent MinuteScreen present, the change is delegated to it.
		if (parentScreen != null) {
			((MinuteScreen) parentScreen).removeFromFavorites();
		} else {
			Functions.addFreeStock(AppGlobals.cacheKey);
		}
		isFavorite = true;
		taskBar.setButtonMode(3);
	}
}
