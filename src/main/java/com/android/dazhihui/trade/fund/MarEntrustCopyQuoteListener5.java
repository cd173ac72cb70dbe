package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener5 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener5(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy05PriceText.getText().toString());
    }
}
