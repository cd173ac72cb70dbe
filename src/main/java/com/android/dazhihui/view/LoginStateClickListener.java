/*
 * Dialog button handler that resets the trade state and then opens TradeLogin, passing the state
 * given at construction as the login_state extra.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;

final class LoginStateClickListener implements
		DialogInterface.OnClickListener {
	final MainMenuScreen screen;
	private final int loginState;

	LoginStateClickListener(MainMenuScreen mainMenu, int state) {
		screen = mainMenu;
		loginState = state;
	}

	@Override
	public final void onClick(DialogInterface localDialogInterface, int which) {
		TradeMenu.resetTradeState();
		Bundle localBundle = new Bundle();
		// Only states 1 and 0 open the login screen; with any other value the trade state is still
		// reset, but no screen is started.
		if (loginState == 1) {
			localBundle.putInt("login_state", 1);
			screen.startScreenWithExtras(TradeLogin.class, localBundle);
			return;
		}
		if (loginState == 0) {
			localBundle.putInt("login_state", 0);
			screen.startScreenWithExtras(TradeLogin.class, localBundle);
		}
	}
}
