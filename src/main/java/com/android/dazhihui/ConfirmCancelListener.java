/*
 * Dismisses the dialog it is attached to when a button is clicked; onClick does nothing with the
 * stored TradeConfirmDialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final TradeConfirmDialog confirmDialog;

    ConfirmCancelListener(TradeConfirmDialog tradeConfirmDialog) {
        this.confirmDialog = tradeConfirmDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
