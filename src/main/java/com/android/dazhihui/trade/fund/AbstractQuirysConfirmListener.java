/*
 * Positive-button handler for the dialog. It carries the swiped row and passes it to
 * AbstractQuirys.confirmRow, which forwards it to the subclass's onQueryResult.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class AbstractQuirysConfirmListener implements DialogInterface.OnClickListener {
    final AbstractQuirys quirys;
    private final Object row;

    AbstractQuirysConfirmListener(AbstractQuirys quirys, Object row) {
        this.quirys = quirys;
        this.row = row;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.quirys.confirmRow(this.row);
    }
}
