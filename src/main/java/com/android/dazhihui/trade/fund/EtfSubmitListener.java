/*
 * Click handler that requires at least six code characters and a non-empty share field, showing an
 * alert at the first failure. When both checks pass it shows the confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EtfSubmitListener implements View.OnClickListener {
   final ETFFundEntrust owner;

   EtfSubmitListener(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      if(this.owner.codeEdit.getText().toString().length() < 6) {
         this.owner.showAlertDialog("请输入完整代码");
      } else if(this.owner.shareEdit.getText().toString().equals("")) {
         this.owner.showAlertDialog("请输入份额");
      } else {
         ETFFundEntrust.showConfirmDialog(this.owner);
      }
   }
}
