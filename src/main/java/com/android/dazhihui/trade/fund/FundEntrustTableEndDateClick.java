/*
 * Click handler that asks the owning FundEntrustTable to show dialog id 1; the start-date button
 * uses id 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundEntrustTableEndDateClick implements View.OnClickListener {
	FundEntrustTableEndDateClick(final FundEntrustTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View v) {
		// Show dialog.
		outer.showDialog(1);
	}

	final FundEntrustTable outer;
}
