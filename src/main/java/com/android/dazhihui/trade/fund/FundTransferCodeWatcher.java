/*
 * Text watcher on the transfer-in product code that starts a product query once the text is
 * exactly six characters long, and clears the product info, name and extra views at any other
 * length.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundTransferCodeWatcher implements TextWatcher {
    final FundTransfer fundTransfer;

    FundTransferCodeWatcher(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only length 6 triggers the query: typing a seventh character, or deleting one, clears
        // the three views instead. The code is copied into both queryCode and inCode before
        // queryProductIn is called.
        if (s.length() == 6) {
            this.fundTransfer.queryCode = s.toString();
            this.fundTransfer.inCode = this.fundTransfer.queryCode;
            this.fundTransfer.queryProductIn();
            return;
        }
        this.fundTransfer.productInfoView.setText("");
        this.fundTransfer.productNameView.setText("");
        this.fundTransfer.productExtraView.setText("");
    }
}
