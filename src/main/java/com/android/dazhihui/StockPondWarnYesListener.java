/*
 * Records 1 as the stock pond warning flag in both AppGlobals and the preference store, opens
 * StockPondScreen from the shared WarnActivity.screen when it is a SubMenuScreen, then closes the
 * warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

final class StockPondWarnYesListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	StockPondWarnYesListener(WarnActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppGlobals.stockPondWarn = 1;
		// 保存股票池提示标志
		PreferenceStore ps = new PreferenceStore(activity);
		ps.putInt("STOCKPOND_WARN", 1);
		ps.close();
		// For any other screen type no screen is opened, but the flag is still saved before the
		// activity finishes.
		if (WarnActivity.screen instanceof SubMenuScreen) {
			WarnActivity.screen.startScreen(StockPondScreen.class);
		}
		activity.finish();
	}
}
