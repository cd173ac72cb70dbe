/*
 * Agreement button handler that starts signing only when isAgreed reports acceptance. Otherwise it
 * shows an alert asking the user to read and accept the terms.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoSignAgreeListener implements View.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoSignAgreeListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onClick(View view) {
        if (CashBaoElectronSign.isAgreed(this.sign)) {
            CashBaoElectronSign.startSign(this.sign);
        } else {
            this.sign.showAlertDialog("\t\t请仔细阅读并接受相关条款");
        }
    }
}
