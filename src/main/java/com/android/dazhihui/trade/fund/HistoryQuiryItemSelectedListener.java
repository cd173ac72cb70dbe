/*
 * Spinner listener for the history query screen whose two callbacks do nothing, so picking or
 * clearing an item changes no state on HistoryQuiry.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class HistoryQuiryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final HistoryQuiry historyQuiry;

    HistoryQuiryItemSelectedListener(HistoryQuiry historyQuiry) {
        this.historyQuiry = historyQuiry;
    }

    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
