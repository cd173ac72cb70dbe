/*
 * Takes the date chosen in a DatePickerDialog and writes it into the start-date fields of
 * OfferRepurchaseQuirys.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class FirstDatePickListener implements DatePickerDialog.OnDateSetListener {

    final OfferRepurchaseQuirys owner;

    FirstDatePickListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.owner.startYear = year;
        // DatePickerDialog reports months zero-based, so January is stored as 0.
        this.owner.startMonth = monthOfYear;
        this.owner.startDay = dayOfMonth;
        // Runs only after all three fields are stored, never with a half-updated date.
        this.owner.refreshStartDate();
    }
}
