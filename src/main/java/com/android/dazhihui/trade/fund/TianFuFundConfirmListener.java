/*
 * Confirm button: calls submitEntrust and then clearInput on the fund screen, in that order.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class TianFuFundConfirmListener implements DialogInterface.OnClickListener {
	final TianFuFundEntrust entrust;

	TianFuFundConfirmListener(TianFuFundEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TianFuFundEntrust.submitEntrust(this.entrust);
		TianFuFundEntrust.clearInput(this.entrust);
	}
}
