/*
 * Finishes the TradeLogin screen when its dialog is cancelled, for example with the back key.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin tradeLogin;

    DialogCancelListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.tradeLogin.finish();
    }
}
