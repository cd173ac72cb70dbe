package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener14 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener14(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceDropText.getText().toString());
    }
}
