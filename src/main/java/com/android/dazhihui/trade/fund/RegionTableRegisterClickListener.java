/*
 * The dialog's button does the same as cancelling it: TradeDict.resetTradeAndLogin on the region
 * screen, then that screen closes.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

import com.android.dazhihui.trade.risk.TradeDict;

final class RegionTableRegisterClickListener implements DialogInterface.OnClickListener {
	final RegionTable table;

	RegionTableRegisterClickListener(RegionTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TradeDict.resetTradeAndLogin(this.table);
		this.table.finish();
	}
}
