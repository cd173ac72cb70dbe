/*
 * Watches a TradeLogin's account field and drops its stored accountParam once the typed text no
 * longer equals it.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher {
    final TradeLogin tradeLogin;

    AccountTextWatcher(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Typing the same value keeps the parameter. Once cleared, it stays null even if the old
        // text is typed back in.
        if (this.tradeLogin.accountParam != null && !this.tradeLogin.accountParam.equals(s.toString())) {
            this.tradeLogin.accountParam = null;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
