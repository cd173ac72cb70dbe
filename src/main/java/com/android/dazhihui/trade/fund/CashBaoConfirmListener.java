/*
 * Handles a dialog button on the sign screen. If no account has been ticked in selected, it alerts
 * "please select an account"; otherwise it calls submit.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoConfirmListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoConfirmListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.sign.selected.isEmpty()) {
            this.sign.showAlertDialog("请选择帐号");
        } else {
            this.sign.submit();
        }
    }
}
