/*
 * Records 0 as the stock pond warning flag in both AppGlobals and the preference store, finishes
 * the shared WarnActivity.screen if it is a StockPondScreen, then closes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;

final class StockPondWarnNoListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	StockPondWarnNoListener(WarnActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppGlobals.stockPondWarn = 0;
		// 保存股票池提示标志
		PreferenceStore ps = new PreferenceStore(activity);
		ps.putInt("STOCKPOND_WARN", 0);
		ps.close();
		// Any other screen type is left open; only the flag and the activity are affected.
		if (WarnActivity.screen instanceof StockPondScreen) {
			WarnActivity.screen.finish();
		}
		activity.finish();
	}
}
