package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener3 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener3(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.buy03PriceText.getText().toString());
    }
}
