/*
 * Dialog button handler that replaces the saved account table with the remaining rows, saves it as
 * record 39, and then refreshes the login screen's account lists.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class DeleteAccountListener implements DialogInterface.OnClickListener {
    final TradeLogin tradeLogin;
    private final String[][] remaining;

    DeleteAccountListener(TradeLogin tradeLogin, String[][] remaining) {
        this.tradeLogin = tradeLogin;
        this.remaining = remaining;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeConfig cfg = new TradeConfig(this.tradeLogin);
        // The static table is assigned just before saveRecord and close on the new config.
        TradeConfig.accountTable = this.remaining;
        cfg.saveRecord(39);
        cfg.close();
        TradeLogin.markSkipRequest(this.tradeLogin);
        TradeLogin.reloadAccountLists(this.tradeLogin);
    }
}
