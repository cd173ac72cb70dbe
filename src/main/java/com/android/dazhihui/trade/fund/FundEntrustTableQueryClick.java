/*
 * Checks both date fields before the owner's startQuery runs: error 0 if either is empty, 1 if
 * either is not eight characters, and 2 if the start sorts after the end as a string. Lexical
 * order matches date order only for fixed-width digit strings.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundEntrustTableQueryClick implements View.OnClickListener {
	FundEntrustTableQueryClick(final FundEntrustTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View v) {
		if (outer.startDateEdit.getText().toString().length() == 0
				|| outer.endDateEdit.getText().toString().length() == 0) {
			outer.showError(0);
		} else if (outer.startDateEdit.getText().toString().length() != 8
				|| outer.endDateEdit.getText().toString().length() != 8) {
			outer.showError(1);
		} else if (outer.startDateEdit.getText().toString()
				.compareTo(outer.endDateEdit.getText().toString()) > 0) {
			outer.showError(2);
		} else {
			outer.startQuery();
		}
	}

	final FundEntrustTable outer;
}
