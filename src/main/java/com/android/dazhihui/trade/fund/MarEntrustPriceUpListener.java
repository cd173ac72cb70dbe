/*
 * Steps the MarEntrust price field up by one tick, or starts it at 0.01 when empty, then refreshes
 * the affordable quantity.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class MarEntrustPriceUpListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustPriceUpListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until a stock name is shown.
        if (this.entrust.stockNameText.getText().toString() != null && !this.entrust.stockNameText.getText().toString().equals("")) {
            if (this.entrust.stockPriceEdit.getText().toString() == null || this.entrust.stockPriceEdit.getText().toString().equals("")) {
                // An empty field becomes "0.01" whatever decimalDigits holds.
                this.entrust.stockPriceEdit.setText("0.01");
            } else {
                double price = DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString());
                // Unlike the down step, any parsed price is stepped, including zero. Two digits or
                // an unlisted value add 0.01 with two decimals, and three digits add 0.001 with
                // three; for example, 9.99 becomes 10.00.
                switch (this.entrust.decimalDigits) {
                    case 2:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price + 0.01d, "0.00"));
                        break;
                    case 3:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price + 0.001d, "0.000"));
                        break;
                    default:
                        this.entrust.stockPriceEdit.setText(DrawUtils.formatDecimal(price + 0.01d, "0.00"));
                        break;
                }
            }
            // The quantity is recomputed from the price text just written, in whole lots of 100.
            // For example, 2000 available at 0.01 gives 200000 shares, or 2000 lots, so 200000 is
            // shown.
            if (this.entrust.canMoney > 0.0d && DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString()) > 0.0d) {
                this.entrust.canNumValueText.setText(new StringBuilder(String.valueOf(((int) ((this.entrust.canMoney / DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString())) / 100.0d)) * 100)).toString());
            }
        }
    }
}
