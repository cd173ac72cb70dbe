/*
 * Negative-button handler for the MarEntrust confirmation dialog. Its empty body means cancelling
 * submits nothing and clears nothing.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class MarEntrustCancelListener implements DialogInterface.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCancelListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
