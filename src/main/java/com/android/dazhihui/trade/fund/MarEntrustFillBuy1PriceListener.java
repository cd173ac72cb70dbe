/*
 * On tap, copies the buy01PriceText quote into the MarEntrust price field, overwriting any typed
 * price, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillBuy1PriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillBuy1PriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy01PriceText.getText().toString());
    }
}
