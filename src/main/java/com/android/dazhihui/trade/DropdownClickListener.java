/*
 * Click handler that shows the TradeLogin account dropdown below its anchor view.
 */
package com.android.dazhihui.trade;

import android.view.View;

final class DropdownClickListener implements View.OnClickListener {
    final TradeLogin tradeLogin;

    DropdownClickListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        this.tradeLogin.accountDropdown.show();
    }
}
