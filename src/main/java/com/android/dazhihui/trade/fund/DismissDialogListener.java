/*
 * Dialog button handler for OfferRepurchaseQuirys whose click does nothing, leaving the owner's
 * fields as they were.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final OfferRepurchaseQuirys owner;

    DismissDialogListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
