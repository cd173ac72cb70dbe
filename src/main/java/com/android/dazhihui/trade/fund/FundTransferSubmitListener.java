/*
 * Submit listener for the fund transfer form that checks the in code, the out code and the sell
 * number in turn, and either reports the first failure through showError or opens a
 * TradeConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TradeConfirmDialog;

final class FundTransferSubmitListener implements View.OnClickListener {
    final FundTransfer fundTransfer;

    FundTransferSubmitListener(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    public final void onClick(View v) {
        String productCode = this.fundTransfer.productCodeEdit.getText().toString();
        String productCodeOut = this.fundTransfer.productCodeOutEdit.getText().toString();
        String sellNum = this.fundTransfer.sellNumEdit.getText().toString();
        // Checking stops at the first failure, and each check has its own code: empty in code 0,
        // in code not six characters 1, empty out code 2, out code not six characters 3, empty
        // sell number 4. For example, a five-character in code gives 1 even when the other fields
        // are empty.
        if (productCode.length() == 0) {
            this.fundTransfer.showError(0);
        } else if (productCode.length() != 6) {
            this.fundTransfer.showError(1);
        } else if (productCodeOut.length() == 0) {
            this.fundTransfer.showError(2);
        } else if (productCodeOut.length() != 6) {
            this.fundTransfer.showError(3);
        } else if (sellNum.length() == 0) {
            this.fundTransfer.showError(4);
        } else {
            // The field texts are read again here, together with the in and out name views; the
            // dialog is created but not kept in any field.
            new TradeConfirmDialog(this.fundTransfer, this.fundTransfer.screenId, this.fundTransfer.productCodeEdit.getText().toString(), this.fundTransfer.productNameView.getText().toString(), this.fundTransfer.productCodeOutEdit.getText().toString(), this.fundTransfer.productNameOutView.getText().toString(), this.fundTransfer.sellNumEdit.getText().toString());
        }
    }
}
