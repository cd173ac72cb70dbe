/*
 * Raises the price in priceEdit by one tick sized by priceDecimals, once a six-character code and
 * a stock name are present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class OrderWithEachOtherTickUpListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherTickUpListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.stockCode.length() == 6 && this.owner.stockNameText.getText().toString() != null && !this.owner.stockNameText.getText().toString().equals("")) {
            // An empty price is set to "0.01" directly, even when priceDecimals is 3.
            if (this.owner.priceEdit.getText().toString() == null || this.owner.priceEdit.getText().toString().equals("")) {
                this.owner.priceEdit.setText("0.01");
                return;
            }
            double price = DrawUtils.parseDouble(this.owner.priceEdit.getText().toString());
            switch (this.owner.priceDecimals) {
                case 2:
                    this.owner.priceEdit.setText(DrawUtils.formatDecimal(0.01d + price, "0.00"));
                    return;
                // Three decimals add 0.001 with the pattern "0.000": 2.100 becomes 2.101.
                case 3:
                    this.owner.priceEdit.setText(DrawUtils.formatDecimal(0.001d + price, "0.000"));
                    return;
                // Any other digit count adds 0.01 with the pattern "0.00", the same as case 2:
                // 9.99 becomes 10.00.
                default:
                    this.owner.priceEdit.setText(DrawUtils.formatDecimal(0.01d + price, "0.00"));
                    return;
            }
        }
    }
}
