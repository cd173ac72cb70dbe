/*
 * Dialog button handler that calls OrderWithEachOtherEntrust.submitOrder when clicked, whichever
 * button index is reported.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderWithEachOtherPositiveListener implements DialogInterface.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherPositiveListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.submitOrder();
    }
}
