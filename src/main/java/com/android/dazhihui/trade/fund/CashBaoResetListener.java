/*
 * A dialog button listener that sets the sign screen's attempt counter back to 1, the same reset
 * the cancel listener performs.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoResetListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoResetListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.sign.attempt = 1;
    }
}
