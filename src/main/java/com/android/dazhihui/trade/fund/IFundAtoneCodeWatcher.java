/*
 * Text watcher on the redemption product code that queries the product once exactly six characters
 * are typed, and clears the product info and name views otherwise.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class IFundAtoneCodeWatcher implements TextWatcher {
    final IFundAtone iFundAtone;

    IFundAtoneCodeWatcher(IFundAtone iFundAtone) {
        this.iFundAtone = iFundAtone;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only length 6 triggers queryProduct; the code is stored in queryCode first and printed
        // to standard output. Any other length, including seven, clears the views.
        if (s.length() == 6) {
            this.iFundAtone.queryCode = s.toString();
            System.out.println("code " + this.iFundAtone.queryCode);
            this.iFundAtone.queryProduct();
            return;
        }
        this.iFundAtone.productInfoView.setText("");
        this.iFundAtone.productNameView.setText("");
    }
}
