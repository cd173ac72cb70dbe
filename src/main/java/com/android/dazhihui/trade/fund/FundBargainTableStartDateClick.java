/*
 * Click handler that asks the owning FundBargainTable to show dialog id 0; the end-date button
 * uses id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundBargainTableStartDateClick implements View.OnClickListener {
	FundBargainTableStartDateClick(final FundBargainTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View v) {
		// Show dialog.
		outer.showDialog(0);
	}

	final FundBargainTable outer;
}
