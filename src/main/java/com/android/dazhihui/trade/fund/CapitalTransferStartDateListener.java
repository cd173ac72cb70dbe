/*
 * Opens the transfer table's dialog with id 0 on a tap, the counterpart of the end-date listener's
 * id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CapitalTransferStartDateListener implements View.OnClickListener {
    final CapitalTransferTableH table;

    CapitalTransferStartDateListener(CapitalTransferTableH table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        table.showDialog(0);
    }
}
