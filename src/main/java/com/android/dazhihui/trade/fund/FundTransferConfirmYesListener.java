/*
 * Dialog button listener that accepts a transfer confirmation and sends the transfer.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundTransferConfirmYesListener implements DialogInterface.OnClickListener {
    final FundTransfer fundTransfer;

    FundTransferConfirmYesListener(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The flag is set to "1" before sendTransfer, so that call sees the accepted state.
        this.fundTransfer.confirmFlag = "1";
        this.fundTransfer.sendTransfer();
    }
}
