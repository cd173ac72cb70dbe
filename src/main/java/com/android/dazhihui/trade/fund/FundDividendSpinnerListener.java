/*
 * Copies each new spinner selection into the owner's selectedPosition. Clearing the selection
 * leaves the previous value in place.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class FundDividendSpinnerListener implements AdapterView.OnItemSelectedListener {
	FundDividendSpinnerListener(final FundDividend owner) {
		outer = owner;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> adapter,
			final View view, final int position, final long id) {
		outer.selectedPosition = position;
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> adapter) {
	}

	final FundDividend outer;
}
