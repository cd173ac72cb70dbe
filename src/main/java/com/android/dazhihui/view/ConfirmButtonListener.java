/*
 * Accepting the risk notice on InitScreen records it through TradeDict.markRiskShown, opens
 * BulletScreen with screenId 10 and closes the init screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.risk.TradeDict;

final class ConfirmButtonListener implements DialogInterface.OnClickListener {
	final InitScreen screen;

	ConfirmButtonListener(InitScreen initScreen) {
		screen = initScreen;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TradeDict.markRiskShown(screen);
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 10);
		screen.startScreenWithExtras(BulletScreen.class, bundle);
		// The init screen closes only after the next screen has been started.
		screen.closeScreen();
	}
}
