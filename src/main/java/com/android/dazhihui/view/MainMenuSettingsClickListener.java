/*
 * Handles taps in the settings list by fixed row position, so the list's row order must match
 * these cases. Rows open network or host selection, show a titled setting dialog with a type code,
 * call syncFreeStocks in one of three modes, compare versions for the update bulletin, request a
 * risk warning or open a browser page. Positions above 12 do nothing.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.trade.fund.TradeBrowser;

final class MainMenuSettingsClickListener implements AdapterView.OnItemClickListener {
	MainMenuSettingsClickListener(MainMenuScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Bundle extras;
		switch (position) {
		case 0: {
			// Opens network selection with type 1 and passes the stored GPRS_CHOICE as the gprs
			// extra.
			int gprsChoice = this.screen.store.getInt("GPRS_CHOICE");
			extras = new Bundle();
			extras.putInt("type", 1);
			extras.putInt("gprs", gprsChoice);
			this.screen.startScreenWithExtras(NetSelectScreen.class, extras);
			break;
		}
		case 1: {
			// SelectHostActivity is started directly as an activity, with host_setting set to
			// true, not through startScreenWithExtras.
			Bundle hostExtras = new Bundle();
			hostExtras.putBoolean("host_setting", true);
			Intent intent;
			(intent = new Intent()).putExtras(hostExtras);
			intent.setClass(this.screen, SelectHostActivity.class);
			this.screen.startActivity(intent);
			break;
		}
		case 2:
			this.screen.showSettingDialog(6, "刷新频率设置");
			break;
		case 3:
			this.screen.syncFreeStocks(0);
			break;
		case 4:
			this.screen.syncFreeStocks(1);
			break;
		case 5:
			this.screen.syncFreeStocks(2);
			break;
		case 6:
			this.screen.showSettingDialog(3, "默认开机页设置");
			break;
		case 7:
			this.screen.showSettingDialog(2, "F10信息设置");
			break;
		case 8:
			this.screen.showSettingDialog(1, "实时解盘弹出设置");
			break;
		case 9: {
			// The first character is taken as the major number and everything from index 2 on as
			// the minor. For example, current 6.04 gives 6 and 4, and a latest of 6.10 gives 6 and
			// 10, so 4 < 10 reports an update. Equal versions, or an older latest, fall to the
			// up-to-date branch. A non-numeric latestVersion makes parseInt throw.
			int screenId = 2;
			String currentVersion = "6.04".trim();
			String latestVersion = AppGlobals.latestVersion.trim();
			int currentMajor = Integer.parseInt(currentVersion.substring(0, 1));
			int latestMajor = Integer.parseInt(latestVersion.substring(0, 1));
			int currentMinor = Integer.parseInt(currentVersion.substring(2));
			int latestMinor = Integer.parseInt(latestVersion.substring(2));
			if (latestMajor > currentMajor) {
				AppGlobals.lastMessage = "您当前版本为: 6.04" + "系统有更新版本: " + AppGlobals.latestVersion
						+ "\n点\"升级\"键后自动更新。";
			} else if (latestMajor == currentMajor && currentMinor < latestMinor) {
				AppGlobals.lastMessage = "您当前版本为: 6.04" + "系统有更新版本: " + AppGlobals.latestVersion
						+ "\n点\"升级\"键后自动更新。";
			} else {
				AppGlobals.lastMessage = "您当前版本为: 6.04" + " 您已经是最新版本！";
				screenId = 3;
			}

			// BulletScreen gets screenId 2 when a newer version exists and 3 otherwise. The text
			// stays in AppGlobals.lastMessage.
			Bundle bulletExtras;
			(bulletExtras = new Bundle()).putInt("screenId", screenId);
			this.screen.startScreenWithExtras(BulletScreen.class, bulletExtras);
			break;
		}
		case 10:
			this.screen.showSettingDialog(0, "清除数据");
			break;
		case 11:
			this.screen.requestRiskWarning();
			break;
		case 12:
			(extras = new Bundle()).putString("B_URL", "http://news-portal.example/wap/news/intro/qsxx/lxwm/8616.html");
			this.screen.startScreenWithExtras(TradeBrowser.class, extras);
		}

	}

	final MainMenuScreen screen;
}
