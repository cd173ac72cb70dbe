/*
 * On tap, copies the priceRiseText value into the MarEntrust price field, overwriting any typed
 * price, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillRisePriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillRisePriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceRiseText.getText().toString());
    }
}
