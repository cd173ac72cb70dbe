/*
 * Dialog button handler for OrderWithEachOtherEntrust whose click does nothing, so the order is
 * not submitted.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderWithEachOtherDismissListener implements DialogInterface.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherDismissListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
