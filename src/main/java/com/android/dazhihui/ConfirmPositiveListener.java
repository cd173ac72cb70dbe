/*
 * Forwards a dialog button click to onConfirm of the TradeConfirmDialog given at construction,
 * whichever button index arrives.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final TradeConfirmDialog confirmDialog;

    ConfirmPositiveListener(TradeConfirmDialog tradeConfirmDialog) {
        this.confirmDialog = tradeConfirmDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.confirmDialog.onConfirm();
    }
}
