package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;

final class StockPondWarnNoListener implements DialogInterface.OnClickListener {
	final ProtectionActivity activity;
	StockPondWarnNoListener(ProtectionActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppGlobals.stockPondWarn = 0;
		// 保存股票池提示标志
		PreferenceStore ps = new PreferenceStore(activity);
		ps.putInt("STOCKPOND_WARN", 0);
		ps.close();
		if (ProtectionActivity.currentScreen instanceof StockPondScreen) {
			ProtectionActivity.currentScreen.finish();
		}
		activity.finish();
	}
}
