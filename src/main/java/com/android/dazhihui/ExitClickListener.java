/*
 * Handles the exit choice of a WarnActivity dialog by resetting the trade configuration, clearing
 * the trade session and finishing every managed window and the activity, then killing the process.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	ExitClickListener(WarnActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		TradeConfig tradeConfig = new TradeConfig(activity.getApplication());
		tradeConfig.reset();
		TradeDict.clearSession();
		WindowsManager.finishAll();
		activity.finish();
		// This must come last: once the process is killed, no later statement would run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
