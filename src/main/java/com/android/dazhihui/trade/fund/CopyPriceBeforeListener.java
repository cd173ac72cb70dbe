/*
 * Click handler that copies the text shown in OrderConfirmEntrust.priceBeforeText into priceEdit,
 * replacing whatever was typed there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CopyPriceBeforeListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    CopyPriceBeforeListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.priceEdit.setText(this.owner.priceBeforeText.getText().toString());
    }
}
