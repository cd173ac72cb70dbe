/*
 * Click handler that needs a six-character stock code, calling showHint(1) otherwise, and a
 * non-empty quantity field, alerting otherwise. Only when both checks pass does it store the
 * selected account in accountInfo and open the confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class ReturnConfirmListener implements View.OnClickListener {
   final MarginTransaction transaction;

   ReturnConfirmListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onClick(View view) {
      String code = this.transaction.stockCodeEdit.getText().toString();
      if(code.length() != 6) {
         this.transaction.showHint(1);
         return;
      }
      if(this.transaction.alsoEdit.getText().length() == 0) {
         this.transaction.showAlertDialog("　　请输入还券数量。");
         return;
      }
      this.transaction.accountInfo = this.transaction.getSelectedAccount();
      MarginTransaction.showConfirmDialog(this.transaction);
   }
}
