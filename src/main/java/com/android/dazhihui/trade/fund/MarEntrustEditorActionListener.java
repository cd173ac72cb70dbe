/*
 * Recomputes the affordable quantity when the keyboard's done action is pressed on a MarEntrust
 * field.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.util.DrawUtils;

final class MarEntrustEditorActionListener implements TextView.OnEditorActionListener {
    final MarEntrust entrust;

    MarEntrustEditorActionListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The value 6 is EditorInfo.IME_ACTION_DONE. Any other action, no looked-up stock, no
        // available money or a non-positive price leaves the display unchanged.
        if (actionId != 6 || this.entrust.stockNameText.getText().toString() == null || this.entrust.stockNameText.getText().toString().equals("") || this.entrust.canMoney <= 0.0d || DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString()) <= 0.0d) {
            return false;
        }
        // The result is rounded down to whole lots of 100. For example, 10000 available at price
        // 12.34 gives 810.37 shares, or 8.10 lots; that truncates to 8, so 800 is shown.
        this.entrust.canNumValueText.setText(new StringBuilder(String.valueOf(((long) ((this.entrust.canMoney / DrawUtils.parseDouble(this.entrust.stockPriceEdit.getText().toString())) / 100.0d)) * 100L)).toString());
        // Returning false on both paths leaves the action to the system's default handling.
        return false;
    }
}
