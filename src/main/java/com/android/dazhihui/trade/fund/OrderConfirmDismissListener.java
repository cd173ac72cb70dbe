/*
 * Dialog button handler for OrderConfirmEntrust whose click does nothing, so no order is
 * submitted.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderConfirmDismissListener implements DialogInterface.OnClickListener {

    final OrderConfirmEntrust owner;

    OrderConfirmDismissListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
