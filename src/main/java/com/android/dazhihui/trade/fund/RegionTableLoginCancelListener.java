/*
 * If the dialog is cancelled, for example with the back key, sends the user to MobileLogin and
 * closes the region screen.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class RegionTableLoginCancelListener implements DialogInterface.OnCancelListener {
	final RegionTable table;

	RegionTableLoginCancelListener(RegionTable table) {
		this.table = table;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.table.startScreen(MobileLogin.class);
		this.table.finish();
	}
}
