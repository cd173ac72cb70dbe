/*
 * On tap, copies the priceBeforeText value into the MarEntrust price field, replacing any typed
 * price; no check is made that a stock is loaded.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillBeforePriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillBeforePriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceBeforeText.getText().toString());
    }
}
