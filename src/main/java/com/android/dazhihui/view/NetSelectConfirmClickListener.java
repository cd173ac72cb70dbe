/*
 * Saves the network choice from NetSelectScreen when its confirm button is pressed, then finishes
 * the screen. Each put on settingsStore is followed by close. Proxy host and port are written only
 * when type 1 is involved. A screen with screenType 0 also copies the choice into
 * AppGlobals.gprsChoice and starts dzh.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.DrawUtils;
import com.weltevik.dzh.dzh;

final class NetSelectConfirmClickListener implements View.OnClickListener {
	NetSelectConfirmClickListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		this.screen.settingsStore.putInt("GPRS_CHOICE", this.screen.gprsType);
		this.screen.settingsStore.close();
		this.screen.settingsStore.putInt("CONNCET_SUCCESS", 1);
		this.screen.settingsStore.close();
		// Proxy values are saved when either the new choice or the current global choice is 1.
		// With proxyEnabled false, an empty host and port 0 overwrite any earlier values.
		if (this.screen.gprsType == 1 || AppGlobals.gprsChoice == 1) {
			String proxyHost = "";
			int proxyPort = 0;
			if (this.screen.proxyEnabled) {
				proxyHost = this.screen.proxyHostEdit.getText().toString();
				proxyPort = DrawUtils.parseInt(this.screen.proxyPortEdit.getText().toString());
			}

			this.screen.settingsStore.putString("WIFI_PROXY", proxyHost);
			this.screen.settingsStore.close();
			this.screen.settingsStore.putInt("WIFI_PORT", proxyPort);
			this.screen.settingsStore.close();
		}

		// The global gprsChoice is updated only after the proxy check above, so that check still
		// sees the old value.
		if (this.screen.screenType == 0) {
			AppGlobals.gprsChoice = this.screen.gprsType;
			Intent intent;
			(intent = new Intent()).setClass(this.screen, dzh.class);
			this.screen.startActivity(intent);
		}

		this.screen.finish();
	}

	final NetSelectScreen screen;
}
