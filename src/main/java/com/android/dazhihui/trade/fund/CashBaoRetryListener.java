/*
 * Retry handler that increments the sign screen's attempt counter before calling reload, so the
 * counter is already raised when reload runs.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoRetryListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoRetryListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CashBaoElectronSign cashBaoElectronSign = this.sign;
        cashBaoElectronSign.attempt++;
        this.sign.reload();
    }
}
