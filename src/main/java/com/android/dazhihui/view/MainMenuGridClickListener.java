/*
 * Routes taps on the main menu grid by the visible label of the tapped cell, not by its position.
 * Most labels open a screen through MainMenuScreen, often with a screenId extra. The two trading
 * labels choose among a menu, a switch confirmation and the login screen, based on
 * TradeDict.isLoggedIn and TradeLogin.loginState. Every path except the feature-check return ends
 * by notifying AppGlobals.roundProgress.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

final class MainMenuGridClickListener implements AdapterView.OnItemClickListener {
	MainMenuGridClickListener(MainMenuScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Bundle extras;
		// The label is read from the cell's gridview_ele_tx view, so each branch depends on that
		// exact text. A label that matches no branch only reaches the progress call.
		String label = ((TextView) v.findViewById(R.id.gridview_ele_tx)).getText().toString();
		if (label.equals("我的自选")) {
			this.screen.startScreen(StockMineListScreen.class);
		} else if (label.equals("涨跌排行")) {
			(extras = new Bundle()).putInt("screenId", 20000);
			this.screen.startScreenWithExtras(CashRankingScreen.class, extras);
		} else if (label.equals("委托交易")) {
			// Ordinary trading works as follows. Logged in with loginState 0 opens TradeMenu.
			// Logged in with another state asks confirmTradeSwitch in mode 0. Not logged in with
			// state 1 also asks to switch. Otherwise TradeLogin opens with login_state 0.
			if (TradeDict.isLoggedIn()) {
				if (TradeLogin.loginState == 0) {
					this.screen.startScreen(TradeMenu.class);
				} else {
					MainMenuScreen.confirmTradeSwitch(this.screen, 0);
				}
			} else if (TradeLogin.loginState == 1) {
				MainMenuScreen.confirmTradeSwitch(this.screen, 0);
			} else {
				(extras = new Bundle()).putInt("login_state", 0);
				this.screen.startScreenWithExtras(TradeLogin.class, extras);
			}
		} else if (label.equals("大盘指数")) {
			(extras = new Bundle()).putInt("screenId", 1200);
			this.screen.startScreenWithExtras(StockListScreen.class, extras);
		} else if (label.equals("最新浏览")) {
			(extras = new Bundle()).putInt("screenId", 1110);
			this.screen.startScreenWithExtras(StockListScreen.class, extras);
		} else if (label.equals("融资融券")) {
			// Margin trading mirrors the branch above with the states swapped. loginState 1 opens
			// MarginMenu, a mismatch asks confirmTradeSwitch in mode 1, and a fresh login passes
			// login_state 1.
			if (TradeDict.isLoggedIn()) {
				if (TradeLogin.loginState == 1) {
					this.screen.startScreen(MarginMenu.class);
				} else {
					MainMenuScreen.confirmTradeSwitch(this.screen, 1);
				}
			} else if (TradeLogin.loginState == 0) {
				MainMenuScreen.confirmTradeSwitch(this.screen, 1);
			} else {
				(extras = new Bundle()).putInt("login_state", 1);
				this.screen.startScreenWithExtras(TradeLogin.class, extras);
			}
		} else if (label.equals("板块监测")) {
			(extras = new Bundle()).putInt("screenId", 4500);
			this.screen.startScreenWithExtras(StockRegionListScreen.class, extras);
		} else if (label.equals("阶段统计")) {
			// When Functions.checkFeatureOrRedirect(4, ...) returns false, the handler returns
			// here. It opens no screen and skips the roundProgress notification at the end.
			if (!Functions.checkFeatureOrRedirect(4, this.screen)) {
				return;
			}

			(extras = new Bundle()).putInt("screenId", 4601);
			this.screen.startScreenWithExtras(PartstaticScreen.class, extras);
		} else if (label.equals("全球市场")) {
			(extras = new Bundle()).putInt("screenId", 1002);
			this.screen.startScreenWithExtras(SubMenuScreen.class, extras);
		} else if (label.equals("精品资讯")) {
			Functions.openUrlOrScreen(this.screen, (String) null, "http://news-portal.example/wap/news/news/qs/index.html",
					(String) null);
		} else if (label.equals("关注度")) {
			WindowsManager manager = this.screen;
			(extras = new Bundle()).putString("nexturl", "http://community.example/market/index/t/1/qs/1");
			manager.startScreenWithExtras(BrowserScreen.class, extras);
		} else if (label.equals("系统设定")) {
			// This label leaves the current screen in place and shows the menu's second page
			// instead of starting a new screen.
			this.screen.showSecondPage();
		}

		// Reached by every branch except the early return for the feature check.
		AppGlobals.roundProgress.onMenuItemClicked();
	}

	final MainMenuScreen screen;
}
