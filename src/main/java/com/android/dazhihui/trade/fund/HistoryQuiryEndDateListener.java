/*
 * Date-picker callback that stores the chosen end year, month and day on HistoryQuiry and then has
 * it rewrite the end date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class HistoryQuiryEndDateListener implements DatePickerDialog.OnDateSetListener {
    final HistoryQuiry historyQuiry;

    HistoryQuiryEndDateListener(HistoryQuiry historyQuiry) {
        this.historyQuiry = historyQuiry;
    }

    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.historyQuiry.endYear = year;
        // monthOfYear comes from DatePicker zero-based, so January arrives as 0.
        this.historyQuiry.endMonth = monthOfYear;
        this.historyQuiry.endDay = dayOfMonth;
        HistoryQuiry.updateEndDateText(this.historyQuiry);
    }
}
