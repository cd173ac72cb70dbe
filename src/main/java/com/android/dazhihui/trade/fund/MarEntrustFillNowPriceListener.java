/*
 * On tap, copies the priceNowText value into the MarEntrust price field, overwriting any typed
 * price, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillNowPriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillNowPriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceNowText.getText().toString());
    }
}
