/*
 * Validates the transfer form on submit. The confirmation dialog appears only when a code and a
 * quantity are present and the code is exactly six characters long.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarColTransferSubmitListener implements View.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferSubmitListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(View v) {
        // Error 0 covers any empty field. Error 1 covers a code of any other length, for example
        // five digits.
        if (this.transfer.codeEdit.getText().length() == 0 || this.transfer.codeEdit.getText().length() == 0 || this.transfer.quantityEdit.getText().length() == 0) {
            this.transfer.showInputError(0);
        } else if (this.transfer.codeEdit.getText().length() != 6) {
            this.transfer.showInputError(1);
        } else {
            this.transfer.showConfirmDialog();
        }
    }
}
