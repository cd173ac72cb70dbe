/*
 * Dialog handler that resets trade state, finishes the screen with id 3050, opens TradeLogin, then
 * finishes its own activity, in that order.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.WindowsManager;

final class AccountChangeConfirmListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    AccountChangeConfirmListener(WindowsManager activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeMenu.resetTradeState();
        WindowsManager.finishScreen(3050);
        this.activity.startScreen(TradeLogin.class);
        this.activity.finish();
    }
}
