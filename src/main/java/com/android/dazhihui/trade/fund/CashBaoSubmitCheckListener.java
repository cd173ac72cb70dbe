/*
 * Click handler that checks two things in order before it shows the owning handler's confirmation
 * dialog. First a selected entry must exist, then a redemption amount must be entered.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import java.util.Hashtable;

final class CashBaoSubmitCheckListener implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoSubmitCheckListener(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      Hashtable data = this.owner.getSelectedEntry();
      // A null table and an empty table both lead to the "no data" alert, and the amount field is
      // checked only after this test passes.
      if(data != null && !data.isEmpty()) {
         if(this.owner.amountEdit.getText().toString().equals("")) {
            this.owner.showAlertDialog("\t\t请输入赎回份额！");
         } else {
            this.owner.showConfirmDialog();
         }
      } else {
         this.owner.showAlertDialog("\t\t无数据！");
      }
   }
}
