/*
 * Raises the quantity in stockQuantityEdit by one trading step, but only once a six-character code
 * and a stock name are both present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class OrderWithEachOtherStepUpListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherStepUpListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The length check also keeps the substring(0, 2) calls below in range.
        if (this.owner.stockCode.length() == 6 && this.owner.stockNameText.getText().toString() != null && !this.owner.stockNameText.getText().toString().equals("")) {
            // codes starting with "83" step by 1000, all others by 100
            if (this.owner.stockQuantityEdit.getText().toString() == null || this.owner.stockQuantityEdit.getText().toString().equals("")) {
                // An empty field starts at one full step instead of adding to zero.
                if (this.owner.stockCode.substring(0, 2).equals("83")) {
                    this.owner.stockQuantityEdit.setText("1000");
                } else {
                    this.owner.stockQuantityEdit.setText("100");
                }
            } else if (this.owner.stockCode.substring(0, 2).equals("83")) {
                // Otherwise the parsed quantity grows by one step: 2000 becomes 3000 for an "83"
                // code.
                this.owner.stockQuantityEdit.setText(new StringBuilder(String.valueOf(DrawUtils.parseInt(this.owner.stockQuantityEdit.getText().toString()) + 1000)).toString());
            } else {
                // For other codes 300 becomes 400.
                this.owner.stockQuantityEdit.setText(new StringBuilder(String.valueOf(DrawUtils.parseInt(this.owner.stockQuantityEdit.getText().toString()) + 100)).toString());
            }
        }
    }
}
