/*
 * Confirm-button handler for the transfer dialog that MarColTransferSubmitListener shows once its
 * input checks pass.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class MarColTransferConfirmListener implements DialogInterface.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferConfirmListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The request is sent while the form still holds the entered values. Only after that are
        // the fields cleared for the next transfer.
        this.transfer.sendTransferRequest();
        this.transfer.clearAllFields();
    }
}
