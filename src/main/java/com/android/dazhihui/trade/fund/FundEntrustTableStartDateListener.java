/*
 * Stores the picked date in the owner's start year, month and day fields, then calls
 * updateStartDate. DatePicker months are zero-based, so June arrives and is stored as 5.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class FundEntrustTableStartDateListener implements DatePickerDialog.OnDateSetListener {
	FundEntrustTableStartDateListener(final FundEntrustTable owner) {
		outer = owner;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		outer.startYear = year;
		outer.startMonth = monthOfYear;
		outer.startDay = dayOfMonth;
		outer.updateStartDate();
	}

	final FundEntrustTable outer;
}
