/*
 * Tab listener that selects currency 1 on HoldQuiry, reruns its currency query and highlights its
 * own button.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class HoldQuiryTabSecondListener implements View.OnClickListener {
    final HoldQuiry holdQuiry;

    HoldQuiryTabSecondListener(HoldQuiry holdQuiry) {
        this.holdQuiry = holdQuiry;
    }

    public final void onClick(View arg0) {
        // The currency is set before autoQueryCurrency, so the query uses the new tab's value.
        this.holdQuiry.currency = 1;
        this.holdQuiry.autoQueryCurrency();
        this.holdQuiry.dollarButton.setTextColor(-65536);
        this.holdQuiry.rmbButton.setTextColor(-1);
        this.holdQuiry.hkButton.setTextColor(-1);
    }
}
