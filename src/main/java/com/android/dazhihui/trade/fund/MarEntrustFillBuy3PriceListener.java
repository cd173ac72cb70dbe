/*
 * On tap, copies the buy03PriceText quote into the MarEntrust price field, overwriting any typed
 * price, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillBuy3PriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillBuy3PriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy03PriceText.getText().toString());
    }
}
