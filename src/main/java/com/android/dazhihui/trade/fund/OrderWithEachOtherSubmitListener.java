/*
 * Validates the cross-trade form before confirming: any empty field among the code, contract
 * number, quantity, other seat and other account shows hint 0, a code not six characters long
 * shows hint 1, and otherwise the static showConfirmDialog runs.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OrderWithEachOtherSubmitListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherSubmitListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.stockCodeEdit.getText().length() == 0 || this.owner.contractNumEdit.getText().length() == 0 || this.owner.stockQuantityEdit.getText().length() == 0 || this.owner.otherSeatEdit.getText().length() == 0 || this.owner.otherAccountEdit.getText().length() == 0) {
            this.owner.showHint(0);
        } else if (this.owner.stockCodeEdit.getText().length() != 6) {
            this.owner.showHint(1);
        } else {
            OrderWithEachOtherEntrust.showConfirmDialog(this.owner);
        }
    }
}
