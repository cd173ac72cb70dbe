/*
 * Raises the MarEntrust quantity field by one lot of 100 once a stock has been looked up.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class MarEntrustIncreaseHundredListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustIncreaseHundredListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        // Without a stock name shown, the tap does nothing.
        if (this.entrust.stockNameText.getText().toString() != null && !this.entrust.stockNameText.getText().toString().equals("")) {
            // An empty quantity starts at 100 instead of being parsed. For example, an empty field
            // becomes "100", while 250 becomes 350.
            if (this.entrust.operateNumEdit.getText().toString() == null || this.entrust.operateNumEdit.getText().toString().equals("")) {
                this.entrust.operateNumEdit.setText("100");
                return;
            }
            this.entrust.operateNumEdit.setText(new StringBuilder(String.valueOf(DrawUtils.parseInt(this.entrust.operateNumEdit.getText().toString()) + 100)).toString());
        }
    }
}
