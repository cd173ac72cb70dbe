/*
 * Click handler that shows an alert when the withdrawal amount field is empty and otherwise opens
 * the owning handler's confirmation dialog. TextUtils.isEmpty counts only zero-length text as
 * empty.
 */
package com.android.dazhihui.trade.fund;

import android.text.TextUtils;
import android.view.View;

final class CashBaoWithdrawRequiredListener implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoWithdrawRequiredListener(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      if(TextUtils.isEmpty(this.owner.amountEdit.getText().toString())) {
         this.owner.showAlertDialog("取款金额未填写");
      } else {
         this.owner.showConfirmDialog();
      }
   }
}
