/*
 * Validates the order form before asking for confirmation: an empty code, contract number or
 * quantity shows toast 0, a code not six characters long shows toast 1, and otherwise the confirm
 * dialog opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OrderConfirmSubmitListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    OrderConfirmSubmitListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.stockCodeEdit.getText().length() == 0 || this.owner.contractNumEdit.getText().length() == 0 || this.owner.quantityEdit.getText().length() == 0) {
            this.owner.showToast(0);
        } else if (this.owner.stockCodeEdit.getText().length() != 6) {
            this.owner.showToast(1);
        } else {
            this.owner.showConfirmDialog();
        }
    }
}
