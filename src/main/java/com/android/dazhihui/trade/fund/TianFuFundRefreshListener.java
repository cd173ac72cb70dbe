/*
 * Refresh button that only clears the fund screen's input through clearInput.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class TianFuFundRefreshListener implements View.OnClickListener {
	final TianFuFundEntrust entrust;

	TianFuFundRefreshListener(TianFuFundEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(View v) {
		TianFuFundEntrust.clearInput(this.entrust);
	}
}
