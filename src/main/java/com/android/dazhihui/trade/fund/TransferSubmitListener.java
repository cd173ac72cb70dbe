/*
 * Validates a Transfer2 submission in this order: required fields, then whether a bank list is
 * present. It then submits with submitPrimary for mode 3100 or submitSecondary otherwise.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class TransferSubmitListener implements View.OnClickListener {
   final Transfer2 transfer;

   TransferSubmitListener(Transfer2 transfer) {
      this.transfer = transfer;
   }

   @Override
   public void onClick(View view) {
      // Because && binds tighter than ||, this tests three cases: an empty account outside mode
      // 3100, an empty bank password for type "1" or "3", and an empty fund password for type "2"
      // or "3". Type "3" needs both passwords, and a null type skips both password checks.
      if(this.transfer.mode != 3100 && this.transfer.accountEdit.getText().length() == 0 || this.transfer.transferType != null && (this.transfer.transferType.equals("1") || this.transfer.transferType.equals("3")) && this.transfer.bankPasswordEdit.getText().length() == 0 || this.transfer.transferType != null && (this.transfer.transferType.equals("2") || this.transfer.transferType.equals("3")) && this.transfer.fundPasswordEdit.getText().length() == 0) {
         this.transfer.showEmptyError();
      } else if(!Transfer2.hasBankList(this.transfer)) {
         // When no bank list is available, a centred short toast is shown instead of submitting.
         Toast toast = Toast.makeText(this.transfer, "\u3000\u3000\u6ca1\u80fd\u83b7\u53d6\u53ef\u7528\u7684\u94f6\u884c\u5217\u8868\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else if(this.transfer.mode == 3100) {
         this.transfer.submitPrimary();
      } else {
         this.transfer.submitSecondary();
      }

   }
}
