/*
 * Each selection records the chosen spinner position in OrderConfirmEntrust and reloads
 * accountCodes from getSelectedAccountInfo.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class OrderTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final OrderConfirmEntrust owner;

    OrderTypeSpinnerListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.owner.selectedIndex = position;
        this.owner.accountCodes = this.owner.getSelectedAccountInfo();
    }

    /**
     * Clearing the selection keeps the previous index and account codes.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
