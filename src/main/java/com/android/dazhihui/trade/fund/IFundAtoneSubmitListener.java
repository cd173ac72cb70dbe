/*
 * Submit listener for the redemption form that checks the product code and share number, then
 * either reports an error code or opens a TradeConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TradeConfirmDialog;

final class IFundAtoneSubmitListener implements View.OnClickListener {
    final IFundAtone iFundAtone;

    IFundAtoneSubmitListener(IFundAtone iFundAtone) {
        this.iFundAtone = iFundAtone;
    }

    public final void onClick(View v) {
        String productCode = this.iFundAtone.productCodeEdit.getText().toString();
        String shareNum = this.iFundAtone.shareNumEdit.getText().toString();
        // If either field is empty, error 0 is given before the length test, so an empty code with
        // a share number still reports 0. A non-empty code that is not six characters long gives
        // 1, and the share number's content is not checked here.
        if (productCode.length() != 0 && shareNum.length() != 0) {
            if (productCode.length() != 6) {
                this.iFundAtone.showError(1);
            } else {
                new TradeConfirmDialog(this.iFundAtone, this.iFundAtone.screenId, this.iFundAtone.productCodeEdit.getText().toString(), this.iFundAtone.productNameView.getText().toString(), this.iFundAtone.shareNumEdit.getText().toString());
            }
        } else {
            this.iFundAtone.showError(0);
        }
    }
}
