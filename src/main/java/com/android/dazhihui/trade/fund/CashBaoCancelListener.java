/*
 * Resets the sign screen's attempt counter to 1 when the dialog it listens to is cancelled, for
 * example by the back key.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoCancelListener implements DialogInterface.OnCancelListener {
    final CashBaoElectronSign sign;

    CashBaoCancelListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.sign.attempt = 1;
    }
}
