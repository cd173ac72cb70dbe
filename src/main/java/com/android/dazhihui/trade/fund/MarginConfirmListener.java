/*
 * Submit handler for margin orders that validates the inputs and then opens the confirmation
 * dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarginConfirmListener implements View.OnClickListener {
   final MarginTransaction transaction;

   MarginConfirmListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onClick(View view) {
      String code = this.transaction.stockCodeEdit.getText().toString();
      // The price is required only while its field is shown. Empty fields give hint 0 before the
      // length check can give hint 1.
      if(code.length() == 0 || this.transaction.quantityEdit.getText().length() == 0
            || (this.transaction.priceEdit.isShown() && this.transaction.priceEdit.getText().length() == 0)) {
         this.transaction.showHint(0);
         return;
      }
      if(code.length() != 6) {
         this.transaction.showHint(1);
         return;
      }
      // The selected account is captured at submit time, so the dialog and the order use the same
      // account.
      this.transaction.accountInfo = this.transaction.getSelectedAccount();
      MarginTransaction.showConfirmDialog(this.transaction);
   }
}
