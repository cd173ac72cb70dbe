/*
 * Dialog button handler that forwards any click to CancelTable.confirmCancel, whichever dialog or
 * button raised it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableConfirmListener implements DialogInterface.OnClickListener {

    final CancelTable owner;

    CancelTableConfirmListener(CancelTable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.confirmCancel();
    }
}
