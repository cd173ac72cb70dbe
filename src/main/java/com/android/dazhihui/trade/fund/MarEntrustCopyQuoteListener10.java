package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener10 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener10(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.sell05PriceText.getText().toString());
    }
}
