/*
 * Dialog button handler tied to a CancelTable whose click does nothing, so choosing it changes no
 * state in the owner.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableDismissListener implements DialogInterface.OnClickListener {

    final CancelTable owner;

    CancelTableDismissListener(CancelTable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
