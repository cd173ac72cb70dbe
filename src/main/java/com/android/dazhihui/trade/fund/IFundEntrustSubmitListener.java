/*
 * Submit listener for the subscription form that checks the product code and entrust number, then
 * either reports an error code or opens a TradeConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TradeConfirmDialog;

final class IFundEntrustSubmitListener implements View.OnClickListener {
    final IFundEntrust iFundEntrust;

    IFundEntrustSubmitListener(IFundEntrust iFundEntrust) {
        this.iFundEntrust = iFundEntrust;
    }

    public final void onClick(View v) {
        String productCode = this.iFundEntrust.productCodeEdit.getText().toString();
        String entrustNum = this.iFundEntrust.entrustNumEdit.getText().toString();
        // Either field being empty gives error 0 before the length check; a non-empty code other
        // than six characters gives 1. For example, an empty code with a filled number gives 0.
        if (productCode.length() == 0 || entrustNum.length() == 0) {
            this.iFundEntrust.showError(0);
        } else if (productCode.length() != 6) {
            this.iFundEntrust.showError(1);
        } else {
            new TradeConfirmDialog(this.iFundEntrust, this.iFundEntrust.screenId, this.iFundEntrust.productCodeEdit.getText().toString(), this.iFundEntrust.productNameView.getText().toString(), this.iFundEntrust.entrustNumEdit.getText().toString());
        }
    }
}
