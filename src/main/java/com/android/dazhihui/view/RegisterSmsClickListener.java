/*
 * Sends the registration SMS carrying this install's random id, then shows WarnActivity type 17. A
 * SIM that isn't ready gets a centered toast instead. Any exception in the send path returns
 * silently without the warning. The send time goes into AppGlobals.syncMs, which
 * RegisterCodeClickListener uses for its five-minute wait.
 */
package com.android.dazhihui.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Functions;

final class RegisterSmsClickListener implements View.OnClickListener {
	RegisterSmsClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		try {
			// 5 is TelephonyManager.SIM_STATE_READY.
			if (((TelephonyManager) this.screen.getSystemService("phone")).getSimState() != 5) {
				Toast toast = Toast.makeText(this.screen, "请检查SIM卡是否插入", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			PendingIntent sentIntent = PendingIntent.getBroadcast(this.screen, 0, new Intent(), 0);
			SmsManager smsManager = SmsManager.getDefault();
			String message;
			// A 33-character id already in AppGlobals.osVersion is reused. Any other length
			// generates a new id, keeps it there and persists it as USER_RANID, so later sends
			// repeat the same id.
			if (AppGlobals.osVersion.length() != 33) {
				message = RegisterScreen.generateUniqueId();
				AppGlobals.osVersion = message;
				this.screen.settingsStore.putString("USER_RANID", AppGlobals.osVersion);
				this.screen.settingsStore.close();
			} else {
				message = AppGlobals.osVersion;
			}
			// Set before sending, so a send that then throws still starts the wait.
			AppGlobals.syncMs = System.currentTimeMillis();
			smsManager.sendTextMessage(Functions.getCachedString(10), (String) null, message, sentIntent, (PendingIntent) null);
		} catch (Exception e) {
			return;
		}

		WarnActivity.setScreen(this.screen);
		Bundle extras = new Bundle();
		extras.putInt("type", 17);
		Intent intent;
		(intent = new Intent()).putExtras(extras);
		intent.setClass(this.screen, WarnActivity.class);
		this.screen.startActivity(intent);
	}

	final RegisterScreen screen;
}
