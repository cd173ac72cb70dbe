/*
 * Click listener that opens the HistoryQuiry dialog with id 1 through its showDialog, whichever
 * view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class HistoryQuiryShowEndDialogListener implements View.OnClickListener {
    final HistoryQuiry historyQuiry;

    HistoryQuiryShowEndDialogListener(HistoryQuiry historyQuiry) {
        this.historyQuiry = historyQuiry;
    }

    public final void onClick(View v) {
        this.historyQuiry.showDialog(1);
    }
}
