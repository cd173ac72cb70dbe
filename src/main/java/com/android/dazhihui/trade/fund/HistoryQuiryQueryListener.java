/*
 * Query-button listener that validates the start and end date fields and, when both pass, reloads
 * the history query and increments the screen's initialized counter.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class HistoryQuiryQueryListener implements View.OnClickListener {
    final HistoryQuiry historyQuiry;

    HistoryQuiryQueryListener(HistoryQuiry historyQuiry) {
        this.historyQuiry = historyQuiry;
    }

    public final void onClick(View v) {
        // Empty fields are reported as error 0 before any length check, so one empty date never
        // produces error 1.
        if (this.historyQuiry.startDateEdit.getText().toString().length() == 0 || this.historyQuiry.endDateEdit.getText().toString().length() == 0) {
            this.historyQuiry.showDateError(0);
            return;
        }
        if (this.historyQuiry.startDateEdit.getText().toString().length() != 8 || this.historyQuiry.endDateEdit.getText().toString().length() != 8) {
            this.historyQuiry.showDateError(1);
        } else if (this.historyQuiry.startDateEdit.getText().toString().compareTo(this.historyQuiry.endDateEdit.getText().toString()) > 0) {
            this.historyQuiry.showDateError(2);
        } else {
            this.historyQuiry.reloadQuery();
            this.historyQuiry.initialized++;
        }
    }
}
