/*
 * Click handler that copies the text shown in OrderConfirmEntrust.priceNowText into priceEdit,
 * replacing whatever was typed there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CopyPriceNowListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    CopyPriceNowListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.priceEdit.setText(this.owner.priceNowText.getText().toString());
    }
}
