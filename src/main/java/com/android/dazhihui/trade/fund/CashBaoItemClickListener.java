/*
 * Click listener bound at construction to one position in the sign screen's items list; a tap
 * passes that item to selectItem.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoItemClickListener implements View.OnClickListener {
    final CashBaoElectronSign sign;
    private final int index;

    CashBaoItemClickListener(CashBaoElectronSign sign, int i) {
        this.sign = sign;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        CashBaoElectronSign.selectItem(this.sign, this.sign.items.get(this.index));
    }
}
