/*
 * Click handler that copies the text shown in OrderConfirmEntrust.priceDropText into priceEdit,
 * replacing whatever was typed there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CopyPriceDropListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    CopyPriceDropListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.priceEdit.setText(this.owner.priceDropText.getText().toString());
    }
}
