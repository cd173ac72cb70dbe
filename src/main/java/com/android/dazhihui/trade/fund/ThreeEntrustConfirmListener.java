/*
 * Confirm button of the order dialog: shows hint 2, then sends the order through sendOrderRequest.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class ThreeEntrustConfirmListener implements DialogInterface.OnClickListener {
	final ThreeEntrust entrust;

	ThreeEntrustConfirmListener(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.entrust.showHint(2);
		this.entrust.sendOrderRequest();
	}
}
