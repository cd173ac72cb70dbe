/*
 * A press on the dialog button it serves calls the handler's submitRequest, and no other state is
 * touched.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoResetFlagListener implements DialogInterface.OnClickListener {
    final CashBaoHandler handler;

    CashBaoResetFlagListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.submitRequest();
    }
}
