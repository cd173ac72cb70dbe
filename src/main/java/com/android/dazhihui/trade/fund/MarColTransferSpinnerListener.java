/*
 * Maps the transfer-direction spinner onto MarColTransfer.transferType and resets the form
 * whenever the selection is reported.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class MarColTransferSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MarColTransfer transfer;

    MarColTransferSpinnerListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 stores 2 and position 1 stores 1. Other positions leave transferType
        // unchanged, but the fields are still cleared.
        switch (position) {
            case 0:
                this.transfer.transferType = 2;
                break;
            case 1:
                this.transfer.transferType = 1;
                break;
        }
        // This runs on every selection callback, including the first one a spinner reports after
        // layout.
        this.transfer.clearAllFields();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
