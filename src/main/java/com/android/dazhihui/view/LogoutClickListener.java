/*
 * Dialog button handler that signs the user out locally. It blanks five AppGlobals strings and the
 * limits value and persists those empty values through PreferenceStore. It then resets the trade
 * configuration and session and replaces both stock lists with empty ones before saving them.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

final class LogoutClickListener implements
		DialogInterface.OnClickListener {
	final MainMenuScreen screen;

	LogoutClickListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onClick(DialogInterface localDialogInterface, int which) {
		// The globals are blanked before they are written, so every stored key below receives an
		// empty string (or 0 for LIMITS).
		AppGlobals.deviceId = "";
		AppGlobals.appVersion = "";
		AppGlobals.channelId = "";
		AppGlobals.phoneModel = "";
		AppGlobals.osVersion = "";
		PreferenceStore store = new PreferenceStore(screen);
		// Each put is followed by close(), so the same store object is written and closed
		// repeatedly in sequence.
		store.putString("PHONE_NUMBER", AppGlobals.deviceId);
		store.close();
		store.putString("USER_ID", AppGlobals.appVersion);
		store.close();
		store.putString("USER_NAME", AppGlobals.channelId);
		store.close();
		store.putString("USER_PASSWORD", AppGlobals.phoneModel);
		store.close();
		store.putString("USER_RANID", AppGlobals.osVersion);
		store.close();
		AppGlobals.limits = 0L;
		store.putLong("LIMITS", AppGlobals.limits);
		store.close();
		new TradeConfig(screen.getApplication()).reset();
		TradeDict.clearSession();
		// Fresh empty vectors are assigned first, so the save calls below persist empty free and
		// later lists.
		AppGlobals.freeStocks = new Vector<>();
		AppGlobals.laterStocks = new Vector<>();
		Functions.saveFreeStockList();
		Functions.saveLaterStockList();
	}
}
