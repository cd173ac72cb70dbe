/*
 * Click handler that copies the text shown in OrderConfirmEntrust.priceRiseText into priceEdit,
 * replacing whatever was typed there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CopyPriceRiseListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    CopyPriceRiseListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.priceEdit.setText(this.owner.priceRiseText.getText().toString());
    }
}
