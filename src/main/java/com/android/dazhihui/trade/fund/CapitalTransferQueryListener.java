/*
 * Checks the start and end date fields before a transfer query. An empty field gives date error 0,
 * and any length other than eight gives error 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

// 资金转帐查询
final class CapitalTransferQueryListener implements View.OnClickListener {
    final CapitalTransferTableH table;

    CapitalTransferQueryListener(CapitalTransferTableH table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        if (table.startDateEdit.getText().toString().length() == 0
                || table.endDateEdit.getText().toString().length() == 0) {
            table.showDateError(0);
        } else if (table.startDateEdit.getText().toString().length() == 8
                && table.endDateEdit.getText().toString().length() == 8) {
            // This is a plain string comparison, which orders fixed eight-digit fields the same as
            // their numeric values; a start after the end gives error 2.
            if (table.startDateEdit.getText().toString().compareTo(table.endDateEdit.getText().toString()) > 0) {
                table.showDateError(2);
                return;
            }
            table.runPendingQuery();
            table.showQueryMessage(0);
            table.firstLoad = table.firstLoad + 1;
        } else {
            table.showDateError(1);
        }
    }
}
