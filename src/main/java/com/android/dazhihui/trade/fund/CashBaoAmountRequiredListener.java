/*
 * Click handler that stops an empty amount field with an alert and otherwise moves the owning
 * handler on to its confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoAmountRequiredListener implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoAmountRequiredListener(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      if(this.owner.amountEdit.getText().toString().equals("")) {
         this.owner.showAlertDialog("\t\t额度不能为空");
      } else {
         this.owner.showConfirmDialog();
      }
   }
}
