/*
 * Click handler that calls OrderConfirmEntrust.clearForm, whatever view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OrderConfirmRefreshListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    OrderConfirmRefreshListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.clearForm();
    }
}
