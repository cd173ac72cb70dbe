package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener13 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener13(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceRiseText.getText().toString());
    }
}
