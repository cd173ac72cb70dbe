/*
 * Closes the sign screen by calling finish when the attached view is tapped.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoSignCloseListener implements View.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoSignCloseListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public final void onClick(View view) {
        this.sign.finish();
    }
}
