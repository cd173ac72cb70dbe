/*
 * Copies the date chosen in the start-date picker into DateActivity's start fields, then has
 * DateActivity refresh its start-date text.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateActivity activity;

    StartDateSetListener(DateActivity dateActivity) {
        this.activity = dateActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.activity.startYear = year;
        // DatePickerDialog reports months zero-based, so January arrives as 0 and is stored
        // unchanged.
        this.activity.startMonth = monthOfYear;
        this.activity.startDay = dayOfMonth;
        DateActivity.updateStartDateText(this.activity);
    }
}
