/*
 * Dialog button handler that calls OrderConfirmEntrust.submitEntrust when clicked, whichever
 * button index is reported.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderConfirmPositiveListener implements DialogInterface.OnClickListener {

    final OrderConfirmEntrust owner;

    OrderConfirmPositiveListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.submitEntrust();
    }
}
