package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener4 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener4(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy04PriceText.getText().toString());
    }
}
