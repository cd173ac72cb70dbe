/*
 * Shows a web page in an embedded WebView, with a progress bar above it and the app's title, task
 * bar and bottom buttons around it. The URL comes from the "nexturl" intent extra. The WebView's
 * height and top margin are taken from the shared AppGlobals.btnMenu rectangle, which onPreLoad
 * computes from other global screen metrics. URLs that start with the register prefix get a
 * full-screen layout with the surrounding bars hidden. The back key steps through web history
 * before it leaves the screen, and task bar pages switch to market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

public class BrowserScreen extends WindowsManager {
	/**
	 * Replaced by the "nexturl" extra in initLayout, and tested against the register prefix in
	 * both initLayout and onConfigurationChanged to choose the layout.
	 */
	String nextUrl = "";
	WebView webView;
	ProgressView progressView;
	private FrameLayout progressContainer;
	private DataPoller menuAdapter = null;

	public final void reload() {
		webView.reload();
	}

	public final void loadNextUrl() {
		// Loads the URL produced by Functions.buildSignedUrl rather than the raw one, and does
		// nothing when nextUrl is null.
		if (nextUrl != null) {
			String str = Functions.buildSignedUrl(nextUrl);
			webView.loadUrl(str);
		}
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.browser_layout);
		screenId = 6000;
		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
		nextUrl = getIntent().getExtras().getString("nexturl");
		setFatherLayout(findViewById(R.id.browserview_relativelayout));

		CustomTitle localTitle = (CustomTitle) findViewById(R.id.browser_upbar);
		this.progressContainer = ((FrameLayout) findViewById(R.id.browser_progress));
		this.progressView = new ProgressView(this);
		this.progressContainer.addView(this.progressView);
		this.webView = ((WebView) findViewById(R.id.browser_webview));

		// Width -2 is WRAP_CONTENT; the height and top margin come from btnMenu, which places the
		// page in the band below the title.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				-2, AppGlobals.btnMenu.height);
		localLayoutParams.setMargins(0, AppGlobals.btnMenu.y, 0, 0);
		this.webView.setLayoutParams(localLayoutParams);

		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.loadUrl(nextUrl);
		// Colour 0 is fully transparent, so whatever lies behind the WebView shows through.
		this.webView.setBackgroundColor(0);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.setWebViewClient(new WebClient(this));
		this.webView.setWebChromeClient(new ChromeClient(this));
		BottomButton localBottomButton = (BottomButton) findViewById(R.id.browser_button);
		TaskBar localTaskBar = (TaskBar) findViewById(R.id.browser_btnbar);
		localTaskBar.setButtonMode(-1);
		localTaskBar.setSelectedIndex(5);
		AppGlobals.scrollOffset = 0;

		// For register pages the bars are hidden and the WebView fills the parent (-1 is
		// MATCH_PARENT). The 6-pixel progress bar is then raised by bitmapCountB so it sits at the
		// top of the screen.
		if (nextUrl.startsWith("http://sq.portal.example/market/register")) {
			localTaskBar.setVisibility(View.GONE);
			localTitle.setVisibility(View.GONE);
			localBottomButton.setVisibility(View.GONE);
			this.webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			LayoutRect localLayoutRect = 
					new LayoutRect
				(AppGlobals.btnMenu.x, AppGlobals.btnMenu.y - AppGlobals.bitmapCountB, AppGlobals.btnMenu.width, 6);
			this.progressView.setRect(localLayoutRect);
		} else {
			progressView.setRect(new LayoutRect(AppGlobals.btnMenu.x, AppGlobals.btnMenu.y,
					AppGlobals.btnMenu.width, 6));
		}
		progressView.start();
	}

	@Override
	public final void onOptionItem(int item) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onTapEvent(MotionEvent e) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse packet) {
	}

	@Override
	public final void initData() {
		if (this.progressView != null) {
			// postInvalidate only queues a redraw, so it may be called off the UI thread; the null
			// check covers calls made before initLayout has created the view.
			this.progressView.postInvalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onPageChanged(int page) {
		// Apart from page 4, each page clears the open screens with finishAll and then opens a
		// market screen, passing its screenId in the extras. Page 4 changes screen only when
		// Functions.checkFeatureOrRedirect(1, this) returns true. Page 5 passes no extras, and any
		// other page is ignored.
		switch (page) {
		case 0:
			finishAll();
			Bundle stockListBundle = new Bundle();
			stockListBundle.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, stockListBundle);
			break;
		case 1:
			finishAll();
			Bundle fiveMinuteBundle = new Bundle();
			fiveMinuteBundle.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, fiveMinuteBundle);
			break;
		case 2:
			finishAll();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, bundle);
			break;
		case 3:
			finishAll();
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, fundBundle);
			break;
		case 4:
			if(Functions.checkFeatureOrRedirect(1, this))
			{
				finishAll();
				Bundle worldMarketBundle = new Bundle();
				worldMarketBundle.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, worldMarketBundle);
			}
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAll();
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, bondBundle);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void showPopup() {
		// Places the popup at x = marginLeft, y = 158, filled from the menuAdapter built in
		// initLayout.
		setupPopup(AppGlobals.marginLeft, 158, this.menuAdapter);
		super.showPopup();
	}

	@Override
	public final void onPreLoad() {
		// bitmapCountE is worked out only while it is still 0, as the button height times maxZoom,
		// truncated, plus 4. For example, a height of 40 and a zoom of 1.5 give 64.
		if (AppGlobals.bitmapCountE == 0) {
			AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		// The content band starts at y = bitmapCountB, has width marginLeft, and its height is
		// marginTop minus bitmapCountA, bitmapCountE and bitmapCountB.
		AppGlobals.btnMenu = new LayoutRect(0, AppGlobals.bitmapCountB,
				AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
						- AppGlobals.bitmapCountB);
	}

	@Override
	public final void onPostLoad() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration orientation is 1 for portrait and 2 for landscape, so screenMode becomes 0
		// or 1.
		screenMode = newConfig.orientation - 1;
		Functions.debugPrint("orientation = " + screenMode);
		// The metrics must be refreshed before onPreLoad rebuilds btnMenu, so that the layout
		// below uses the new orientation's sizes.
		updateScreenMetrics();
		onPreLoad();
		dismissPopup();
		RelativeLayout.LayoutParams localLayoutParams;
		if (nextUrl.startsWith("http://sq.portal.example/market/register")) {
			// Here register pages wrap their width and fill the height, with no margin.
			localLayoutParams = new RelativeLayout.LayoutParams(-2, -1);
			localLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			localLayoutParams = new RelativeLayout.LayoutParams(-2,
					AppGlobals.btnMenu.height);
			localLayoutParams.setMargins(0, AppGlobals.btnMenu.y, 0, 0);
		}
		this.webView.setLayoutParams(localLayoutParams);
	}

	// 处理按键事件
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key codes 4, 82 and 84 are BACK, MENU and SEARCH. BACK goes back in web history first
		// and consumes the key. Otherwise, if at most one screen is open, it shows dialog 0; if
		// more are open, it finishes this screen. Every path apart from the history step returns
		// false.
		if (paramInt == 4) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
				return true;
			}
			if (AppGlobals.openScreens.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
		} else if (paramInt == 82) {
			showPopup();
		} else if (paramInt == 84) {
			startScreen(SearchStockScreen.class);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}
}
