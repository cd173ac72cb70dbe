/*
 * On tap, copies the sell03PriceText quote into the MarEntrust price field, overwriting whatever
 * price was typed, without checking for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustFillSell3PriceListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillSell3PriceListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.sell03PriceText.getText().toString());
    }
}
