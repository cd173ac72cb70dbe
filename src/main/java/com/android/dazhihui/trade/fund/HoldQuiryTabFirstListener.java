/*
 * Tab listener that selects currency 0 on HoldQuiry, reruns its currency query and highlights its
 * own button.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class HoldQuiryTabFirstListener implements View.OnClickListener {
    final HoldQuiry holdQuiry;

    HoldQuiryTabFirstListener(HoldQuiry holdQuiry) {
        this.holdQuiry = holdQuiry;
    }

    public final void onClick(View arg0) {
        this.holdQuiry.currency = 0;
        this.holdQuiry.autoQueryCurrency();
        // -65536 is opaque red and -1 is opaque white as ARGB colour ints.
        this.holdQuiry.rmbButton.setTextColor(-65536);
        this.holdQuiry.dollarButton.setTextColor(-1);
        this.holdQuiry.hkButton.setTextColor(-1);
    }
}
