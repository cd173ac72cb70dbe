/*
 * Opens the transfer table's dialog with id 1 on a tap; the start-date listener opens id 0 on the
 * same table.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CapitalTransferEndDateListener implements View.OnClickListener {
    final CapitalTransferTableH table;

    CapitalTransferEndDateListener(CapitalTransferTableH table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        table.showDialog(1);
    }
}
