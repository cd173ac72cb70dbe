/*
 * The dialog's button sends the user to MobileLogin and closes the region screen, the same outcome
 * as cancelling that dialog.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class RegionTableLoginClickListener implements DialogInterface.OnClickListener {
	final RegionTable table;

	RegionTableLoginClickListener(RegionTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.table.startScreen(MobileLogin.class);
		this.table.finish();
	}
}
