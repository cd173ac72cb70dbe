/*
 * Click handler that requires a non-empty amount field and alerts otherwise. When the field is
 * filled, it stores getSelectedAccount in accountInfo and opens the confirmation dialog through
 * MarginTransaction.showConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class RepayConfirmListener implements View.OnClickListener {
   final MarginTransaction transaction;

   RepayConfirmListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onClick(View view) {
      String code = this.transaction.stockCodeEdit.getText().toString();
      if(this.transaction.alsoEdit.getText().length() == 0) {
         this.transaction.showAlertDialog("　　请输入还款金额。");
         return;
      }
      this.transaction.accountInfo = this.transaction.getSelectedAccount();
      MarginTransaction.showConfirmDialog(this.transaction);
   }
}
