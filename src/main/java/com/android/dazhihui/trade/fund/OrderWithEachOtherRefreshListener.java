/*
 * Click handler that calls OrderWithEachOtherEntrust.clearInputs, whatever view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OrderWithEachOtherRefreshListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherRefreshListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.clearInputs();
    }
}
