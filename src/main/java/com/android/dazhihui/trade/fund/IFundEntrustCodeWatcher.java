/*
 * Text watcher on the subscription product code that queries the product once exactly six
 * characters are typed, and clears the product info and name views otherwise.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class IFundEntrustCodeWatcher implements TextWatcher {
    final IFundEntrust iFundEntrust;

    IFundEntrustCodeWatcher(IFundEntrust iFundEntrust) {
        this.iFundEntrust = iFundEntrust;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only length 6 triggers the query, and queryCode is set before queryProduct runs;
        // deleting or adding characters clears the two views.
        if (s.length() == 6) {
            this.iFundEntrust.queryCode = s.toString();
            this.iFundEntrust.queryProduct();
            return;
        }
        this.iFundEntrust.productInfoView.setText("");
        this.iFundEntrust.productNameView.setText("");
    }
}
