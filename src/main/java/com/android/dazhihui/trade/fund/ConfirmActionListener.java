/*
 * Dialog button handler that passes the object it was given at construction to
 * OfferRepurchaseQuirys.confirmAction when clicked.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {

    final OfferRepurchaseQuirys owner;
    /**
     * Fixed when the dialog is built, so the click acts on that object rather than on whatever the
     * owner holds later.
     */
    private final Object payload;

    ConfirmActionListener(OfferRepurchaseQuirys owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.confirmAction(payload);
    }
}
