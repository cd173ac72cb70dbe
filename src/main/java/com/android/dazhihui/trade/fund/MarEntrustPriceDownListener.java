/*
 * Steps the MarEntrust price field down by one tick, then refreshes the affordable quantity from
 * the new price. This happens only when a stock name is shown and the price field is non-empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class MarEntrustPriceDownListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustPriceDownListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        if (this.entrust.stockNameText.getText().toString() != null && !this.entrust.stockNameText.getText().toString().equals("") && this.entrust.stockPriceEdit.getText().toString() != null) {
            if (this.entrust.stockPriceEdit.getText().toString().equals("")) {
                return;
            }
            double price = DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString());
            // Only positive prices are stepped, so a zero price stays as it is. The tick size
            // follows decimalDigits.
            if (price > 0.0d) {
                // Two digits, or any unlisted value, step by 0.01 with two decimals; three digits
                // step by 0.001 with three. For example, 10.00 becomes 9.99 and 1.235 becomes
                // 1.234.
                switch (this.entrust.decimalDigits) {
                    case 2:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price - 0.01d, "0.00"));
                        break;
                    case 3:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price - 0.001d, "0.000"));
                        break;
                    default:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price - 0.01d, "0.00"));
                        break;
                }
            }
            // The price is read back from the field after formatting, and the display shows the
            // whole lots of 100 that are affordable. For example, 5000 at 9.99 gives 500.5 shares,
            // or 5.005 lots; that truncates to 5, so 500 is shown. If the new price is 0.00, the
            // shown quantity keeps its previous value.
            if (this.entrust.canMoney > 0.0d && DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString()) > 0.0d) {
                this.entrust.canNumValueText.setText(new StringBuilder(String.valueOf(((int) ((this.entrust.canMoney / DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString())) / 100.0d)) * 100)).toString());
            }
        }
    }
}
