/*
 * Watches the MarEntrust stock-code field. A full six-character code is stored, looked up and the
 * soft keyboard hidden, while any other length clears everything except the code.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class MarEntrustCodeWatcher implements TextWatcher {
    final MarEntrust entrust;

    MarEntrustCodeWatcher(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Six is the only accepted length. For example, deleting one digit from a complete code
        // falls through to clearExceptCode.
        if (s.length() == 6) {
            // stockCode is assigned before queryStock is called, so it already holds the new code
            // during that call.
            this.entrust.stockCode = s.toString();
            this.entrust.queryStock();
            ((InputMethodManager) this.entrust.getSystemService("input_method")).hideSoftInputFromWindow(this.entrust.stockCodeEdit.getWindowToken(), 0);
            // Returning here keeps clearExceptCode from running when the code is complete.
            return;
        }
        this.entrust.clearExceptCode();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
