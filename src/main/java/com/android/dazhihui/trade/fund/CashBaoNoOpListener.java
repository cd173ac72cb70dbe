/*
 * A dialog button listener whose body is empty, so a press does no work beyond the dialog's own
 * handling.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoNoOpListener implements DialogInterface.OnClickListener {
    final CashBaoHandler handler;

    CashBaoNoOpListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
