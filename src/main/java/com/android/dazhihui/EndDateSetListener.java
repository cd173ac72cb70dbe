/*
 * Copies the date chosen in the end-date picker into DateActivity's end fields, then has
 * DateActivity refresh its end-date text.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateActivity activity;

    EndDateSetListener(DateActivity dateActivity) {
        this.activity = dateActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.activity.endYear = year;
        // DatePickerDialog reports months zero-based, so January arrives as 0 and is stored
        // unchanged.
        this.activity.endMonth = monthOfYear;
        this.activity.endDay = dayOfMonth;
        DateActivity.updateEndDateText(this.activity);
    }
}
