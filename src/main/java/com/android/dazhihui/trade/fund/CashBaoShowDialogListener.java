/*
 * Opens dialog id 1 on the CashBao handler whenever the attached view is tapped.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoShowDialogListener implements View.OnClickListener {
    final CashBaoHandler handler;

    CashBaoShowDialogListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.showDialog(1);
    }
}
