/*
 * On tap, copies the buy04PriceText quote into the MarEntrust price field, overwriting any typed
 * price, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillBuy4PriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillBuy4PriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy04PriceText.getText().toString());
    }
}
