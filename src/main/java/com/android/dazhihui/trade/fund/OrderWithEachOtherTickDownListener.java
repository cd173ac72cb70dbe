/*
 * Lowers the price in priceEdit by one tick sized by priceDecimals, once a six-character code, a
 * stock name and a price are all present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class OrderWithEachOtherTickDownListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherTickDownListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.stockCode.length() == 6 && this.owner.stockNameText.getText().toString() != null && !this.owner.stockNameText.getText().toString().equals("") && this.owner.priceEdit.getText().toString() != null && !this.owner.priceEdit.getText().toString().equals("")) {
            double price = DrawUtils.parseDouble(this.owner.priceEdit.getText().toString());
            // A price of zero or less is left unchanged.
            if (price > 0.0d) {
                switch (this.owner.priceDecimals) {
                    case 2:
                        this.owner.priceEdit.setText(DrawUtils.formatDecimal(price - 0.01d, "0.00"));
                        return;
                    // Three decimals use a 0.001 tick and the pattern "0.000": 1.235 minus 0.001
                    // is 1.234.
                    case 3:
                        this.owner.priceEdit.setText(DrawUtils.formatDecimal(price - 0.001d, "0.000"));
                        return;
                    // Any other digit count falls back to the two-decimal tick, the same as case
                    // 2: 10.50 minus 0.01 is 10.49.
                    default:
                        this.owner.priceEdit.setText(DrawUtils.formatDecimal(price - 0.01d, "0.00"));
                        return;
                }
            }
        }
    }
}
