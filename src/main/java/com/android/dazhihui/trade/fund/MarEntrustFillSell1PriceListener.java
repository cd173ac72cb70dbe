/*
 * On tap, copies the sell01PriceText quote into the MarEntrust price field, overwriting whatever
 * price was typed, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillSell1PriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillSell1PriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.sell01PriceText.getText().toString());
    }
}
