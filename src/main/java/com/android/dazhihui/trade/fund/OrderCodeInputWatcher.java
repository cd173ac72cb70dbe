/*
 * Watches the stock code field of OrderConfirmEntrust: a complete code starts a lookup and hides
 * the keyboard, and any other length clears the quote.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class OrderCodeInputWatcher implements TextWatcher {

    final OrderConfirmEntrust owner;

    OrderCodeInputWatcher(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Exactly six characters counts as a full code, so five or seven both go to clearQuote.
        if (s.length() == 6) {
            this.owner.stockCode = s.toString();
            this.owner.queryStock();
            ((InputMethodManager) this.owner.getSystemService("input_method")).hideSoftInputFromWindow(this.owner.stockCodeEdit.getWindowToken(), 0);
            // Returning here keeps the six-character case from reaching clearQuote.
            return;
        }
        this.owner.clearQuote();
    }
}
