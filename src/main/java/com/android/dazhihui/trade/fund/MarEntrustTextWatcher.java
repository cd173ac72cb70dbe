/*
 * Reacts to edits in a MarEntrust field by pausing or resuming refreshThread, and by requesting
 * the maximum buy amount while autoFillCount is zero.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class MarEntrustTextWatcher implements TextWatcher {
    final MarEntrust entrust;

    MarEntrustTextWatcher(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty price resets refreshThread's tick to 0 and marks it inactive. This happens even
        // when the code is still incomplete.
        if (this.entrust.stockPriceEdit.getText().toString().length() == 0) {
            this.entrust.refreshThread.tick = 0;
            this.entrust.refreshThread.active = false;
        }
        // The remaining steps run only with a complete six-character code.
        if (this.entrust.stockCodeEdit.getText().toString().length() != 6) {
            return;
        }
        // When priceLabel equals this fixed string, only a zero autoFillCount triggers a request,
        // and refreshThread is left alone. For any other label, a non-zero count instead restarts
        // refreshThread with tick 0.
        if ("\u5356\u51fa".equals(this.entrust.priceLabel)) {
            if (this.entrust.autoFillCount == 0) {
                this.entrust.requestMaxBuyAmount();
            }
        } else if (this.entrust.autoFillCount == 0) {
            this.entrust.requestMaxBuyAmount();
        } else {
            this.entrust.refreshThread.tick = 0;
            this.entrust.refreshThread.active = true;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
