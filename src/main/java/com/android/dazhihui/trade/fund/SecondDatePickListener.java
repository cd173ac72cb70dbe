/*
 * Takes the date chosen in a DatePickerDialog and writes it into the end-date fields of
 * OfferRepurchaseQuirys.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SecondDatePickListener implements DatePickerDialog.OnDateSetListener {

    final OfferRepurchaseQuirys owner;

    SecondDatePickListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.owner.endYear = year;
        // DatePickerDialog reports months zero-based, so December is stored as 11.
        this.owner.endMonth = monthOfYear;
        this.owner.endDay = dayOfMonth;
        // Runs only after all three fields are stored, never with a half-updated date.
        this.owner.refreshEndDate();
    }
}
