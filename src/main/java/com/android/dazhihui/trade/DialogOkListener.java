/*
 * Dialog button handler that opens the MobileLogin screen and then finishes TradeLogin, so going
 * back does not return to it.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.MobileLogin;

final class DialogOkListener implements DialogInterface.OnClickListener {
    final TradeLogin tradeLogin;

    DialogOkListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.tradeLogin.startScreen(MobileLogin.class);
        this.tradeLogin.finish();
    }
}
