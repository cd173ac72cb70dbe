/*
 * Positive-button handler for the MarEntrust confirmation dialog, which MarEntrustSubmitListener
 * shows after its checks pass. A tap submits the order.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class MarEntrustConfirmListener implements DialogInterface.OnClickListener {
    final MarEntrust entrust;

    MarEntrustConfirmListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.entrust.submitEntrust();
    }
}
