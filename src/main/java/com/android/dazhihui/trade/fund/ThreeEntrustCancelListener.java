/*
 * Cancel button for a ThreeEntrust dialog; it takes no action beyond closing the dialog.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class ThreeEntrustCancelListener implements DialogInterface.OnClickListener {
	final ThreeEntrust entrust;

	ThreeEntrustCancelListener(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
