/*
 * Text watcher for OrderConfirmEntrust that ignores the edited text and instead reads the owner's
 * price and code fields on each change.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class OrderCodeWatcher implements TextWatcher {

    final OrderConfirmEntrust owner;

    OrderCodeWatcher(OrderConfirmEntrust owner) {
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
        // The latest price text becomes reasonSerial, which the watch thread compares with
        // reasonName on its fourth tick.
        this.owner.reasonSerial = this.owner.priceEdit.getText().toString();
        if (this.owner.priceEdit.getText().toString().length() == 0) {
            // An empty price turns the thread's comparison off and restarts its tick count from
            // zero.
            this.owner.thread.ticks = 0;
            this.owner.thread.watching = false;
        }
        if (this.owner.stockCodeEdit.getText().toString().length() == 6) {
            this.owner.markQueryPending();
        }
    }
}
