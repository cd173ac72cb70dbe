/*
 * Stores the picked date in the owner's end year, month and day fields, then calls updateEndDate.
 * DatePicker months are zero-based, so March arrives and is stored as 2.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class FundEntrustTableEndDateListener implements DatePickerDialog.OnDateSetListener {
	FundEntrustTableEndDateListener(final FundEntrustTable owner) {
		outer = owner;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		outer.endYear = year;
		outer.endMonth = monthOfYear;
		outer.endDay = dayOfMonth;
		outer.updateEndDate();
	}

	final FundEntrustTable outer;
}
