/*
 * Dialog button listener that records a declined confirmation by setting FundTransfer's
 * confirmFlag to "0"; no request is sent from here.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundTransferConfirmNoListener implements DialogInterface.OnClickListener {
    final FundTransfer fundTransfer;

    FundTransferConfirmNoListener(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fundTransfer.confirmFlag = "0";
    }
}
