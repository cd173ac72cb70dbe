/*
 * Cancelling this dialog calls TradeDict.resetTradeAndLogin on the region screen, then closes that
 * screen.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

import com.android.dazhihui.trade.risk.TradeDict;

final class RegionTableRegisterCancelListener implements DialogInterface.OnCancelListener {
	final RegionTable table;

	RegionTableRegisterCancelListener(RegionTable table) {
		this.table = table;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		TradeDict.resetTradeAndLogin(this.table);
		this.table.finish();
	}
}
