/*
 * Date-picker callback that stores the chosen start year, month and day on HistoryQuiry and then
 * has it rewrite the start date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class HistoryQuiryStartDateListener implements DatePickerDialog.OnDateSetListener {
    final HistoryQuiry historyQuiry;

    HistoryQuiryStartDateListener(HistoryQuiry historyQuiry) {
        this.historyQuiry = historyQuiry;
    }

    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.historyQuiry.startYear = year;
        // monthOfYear comes from DatePicker zero-based, so January is 0 and December is 11.
        this.historyQuiry.startMonth = monthOfYear;
        this.historyQuiry.startDay = dayOfMonth;
        HistoryQuiry.updateStartDateText(this.historyQuiry);
    }
}
