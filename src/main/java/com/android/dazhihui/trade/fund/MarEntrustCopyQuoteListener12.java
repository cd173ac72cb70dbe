package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustCopyQuoteListener12 implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustCopyQuoteListener12(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.stockPriceEdit.setText(this.entrust.priceBeforeText.getText().toString());
    }
}
