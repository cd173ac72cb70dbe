/*
 * Watches the stock-code field of MarColTransfer and looks the stock up as soon as exactly six
 * characters are present.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class MarColTransferTextWatcher implements TextWatcher {
    final MarColTransfer transfer;

    MarColTransferTextWatcher(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on every edit. Typing the sixth digit calls queryStockInfo, while deleting a
        // character or adding a seventh clears the result fields instead.
        if (s.length() == 6) {
            this.transfer.queryStockInfo();
        } else {
            this.transfer.clearResultFields();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
