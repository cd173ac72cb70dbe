/*
 * Cancel button of the TianFu fund dialog; it does nothing beyond closing.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class TianFuFundCancelListener implements DialogInterface.OnClickListener {
	final TianFuFundEntrust entrust;

	TianFuFundCancelListener(TianFuFundEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
