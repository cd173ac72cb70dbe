package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener7 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener7(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.sell02PriceText.getText().toString());
    }
}
