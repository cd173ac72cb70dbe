/*
 * Copies the save-account checkbox into the static TradeLogin.saveAccount flag, so every
 * TradeLogin instance shares the value, not just the one passed in.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

final class SaveAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TradeLogin tradeLogin;

    SaveAccountCheckListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TradeLogin.saveAccount = isChecked;
    }
}
