/*
 * Lowers the quantity in stockQuantityEdit by one trading step, but only once a six-character code
 * and a stock name are both present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class OrderWithEachOtherStepDownListener implements View.OnClickListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherStepDownListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The length check also keeps the substring(0, 2) calls below in range.
        if (this.owner.stockCode.length() == 6 && this.owner.stockNameText.getText().toString() != null && !this.owner.stockNameText.getText().toString().equals("")) {
            int quantity;
            // An empty quantity counts as 0, which is below either step, so nothing changes.
            if (this.owner.stockQuantityEdit.getText().toString() == null || this.owner.stockQuantityEdit.getText().toString().equals("")) {
                quantity = 0;
            } else {
                quantity = DrawUtils.parseInt(this.owner.stockQuantityEdit.getText().toString());
            }
            // codes starting with "83" step by 1000, all others by 100
            if (this.owner.stockCode.substring(0, 2).equals("83")) {
                // Subtracts only when a full step fits, so this never takes the field below zero:
                // 1500 becomes 500, while 800 stays 800.
                if (quantity >= 1000) {
                    this.owner.stockQuantityEdit.setText(new StringBuilder(String.valueOf(quantity - 1000)).toString());
                }
            } else if (quantity >= 100) {
                this.owner.stockQuantityEdit.setText(new StringBuilder(String.valueOf(quantity - 100)).toString());
            }
        }
    }
}
