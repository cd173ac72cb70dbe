/*
 * Lowers the MarEntrust quantity field by one lot of 100, but only when a stock has been looked up
 * and a quantity is present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class MarEntrustDecreaseHundredListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustDecreaseHundredListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        // A non-empty stock name marks a completed lookup. With no name or no quantity, the tap
        // does nothing.
        if (this.entrust.stockNameText.getText().toString() != null && !this.entrust.stockNameText.getText().toString().equals("") && this.entrust.operateNumEdit.getText().toString() != null && !this.entrust.operateNumEdit.getText().toString().equals("")) {
            int m = DrawUtils.parseInt(this.entrust.operateNumEdit.getText().toString());
            // Quantities below 100 are left as they are instead of going negative. For example,
            // 150 becomes 50, but 80 stays 80.
            if (m >= 100) {
                this.entrust.operateNumEdit.setText(new StringBuilder(String.valueOf(m - 100)).toString());
            }
        }
    }
}
