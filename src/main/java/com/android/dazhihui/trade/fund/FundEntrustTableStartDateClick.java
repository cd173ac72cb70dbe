/*
 * Click handler that asks the owning FundEntrustTable to show dialog id 0; the end-date button
 * uses id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundEntrustTableStartDateClick implements View.OnClickListener {
	FundEntrustTableStartDateClick(final FundEntrustTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View v) {
		// Show dialog.
		outer.showDialog(0);
	}

	final FundEntrustTable outer;
}
