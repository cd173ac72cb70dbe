/*
 * Mirrors a multi-choice dialog into the sign screen's selected collection. Ticking an entry adds
 * its text from items and unticking removes it, with which used as the index into items.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final CashBaoElectronSign sign;
    private final String[] items;

    CashBaoMultiChoiceListener(CashBaoElectronSign sign, String[] strArr) {
        this.sign = sign;
        this.items = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.sign.selected.add(this.items[which]);
        } else {
            this.sign.selected.remove(this.items[which]);
        }
    }
}
