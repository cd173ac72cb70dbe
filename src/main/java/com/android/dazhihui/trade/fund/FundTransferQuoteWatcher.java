/*
 * Text watcher on the transfer-out product code: at exactly six characters it stores the code in
 * queryCode and calls queryProductOut, and at any other length it clears the out product name.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundTransferQuoteWatcher implements TextWatcher {
    final FundTransfer fundTransfer;

    FundTransferQuoteWatcher(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike the transfer-in watcher, this one leaves inCode untouched, so only queryCode
        // receives the out code.
        if (s.length() == 6) {
            this.fundTransfer.queryCode = s.toString();
            this.fundTransfer.queryProductOut();
            return;
        }
        this.fundTransfer.productNameOutView.setText("");
    }
}
