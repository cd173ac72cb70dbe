/*
 * Tab listener that selects currency 2 on HoldQuiry, reruns its currency query and highlights its
 * own button.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class HoldQuiryTabThirdListener implements View.OnClickListener {
    final HoldQuiry holdQuiry;

    HoldQuiryTabThirdListener(HoldQuiry holdQuiry) {
        this.holdQuiry = holdQuiry;
    }

    public final void onClick(View arg0) {
        this.holdQuiry.currency = 2;
        this.holdQuiry.autoQueryCurrency();
        // -65536 is opaque red for this tab and -1 is opaque white for the other two, as ARGB
        // ints.
        this.holdQuiry.hkButton.setTextColor(-65536);
        this.holdQuiry.rmbButton.setTextColor(-1);
        this.holdQuiry.dollarButton.setTextColor(-1);
    }
}
