/*
 * Raises the quantity in quantityEdit of OrderConfirmEntrust by one trading step, but only once a
 * six-character code and a stock name are both present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class PriceStepUpListener implements View.OnClickListener {

    final OrderConfirmEntrust owner;

    PriceStepUpListener(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The length check also keeps the substring(0, 2) calls below in range.
        if (this.owner.stockCode.length() == 6 && this.owner.stockNameText.getText().toString() != null && !this.owner.stockNameText.getText().toString().equals("")) {
            // codes starting with "83" step by 1000, all others by 100
            if (this.owner.quantityEdit.getText().toString() == null || this.owner.quantityEdit.getText().toString().equals("")) {
                // An empty field starts at one full step instead of adding to zero.
                if (this.owner.stockCode.substring(0, 2).equals("83")) {
                    this.owner.quantityEdit.setText("1000");
                } else {
                    this.owner.quantityEdit.setText("100");
                }
            } else if (this.owner.stockCode.substring(0, 2).equals("83")) {
                // Otherwise the parsed quantity grows by one step: 1000 becomes 2000 for an "83"
                // code.
                this.owner.quantityEdit.setText(new StringBuilder(String.valueOf(DrawUtils.parseInt(this.owner.quantityEdit.getText().toString()) + 1000)).toString());
            } else {
                // For other codes 500 becomes 600.
                this.owner.quantityEdit.setText(new StringBuilder(String.valueOf(DrawUtils.parseInt(this.owner.quantityEdit.getText().toString()) + 100)).toString());
            }
        }
    }
}
