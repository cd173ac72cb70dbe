/*
 * Validates the entrust form on submit. It shows alert 0 when the code, price or quantity is
 * empty, alert 1 when the code is not six characters long, and otherwise the confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustSubmitListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustSubmitListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        // Emptiness is checked before length, so an empty code reports alert 0 rather than 1.
        if (this.entrust.stockCodeEdit.getText().length() == 0 || this.entrust.stockPriceEdit.getText().length() == 0 || this.entrust.operateNumEdit.getText().length() == 0) {
            this.entrust.showAlert(0);
        } else if (this.entrust.stockCodeEdit.getText().length() != 6) {
            this.entrust.showAlert(1);
        } else {
            this.entrust.showConfirmDialog();
        }
    }
}
