package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener9 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener9(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.sell04PriceText.getText().toString());
    }
}
