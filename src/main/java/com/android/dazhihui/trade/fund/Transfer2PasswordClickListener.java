/*
 * Before submitting a Transfer2 request, checks the bank password field and then the fund password
 * field, showing a prompt for the first one found empty. Transfer2.mode then picks which submit
 * method runs.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class Transfer2PasswordClickListener implements View.OnClickListener {
   final Transfer2 transfer2;

   Transfer2PasswordClickListener(Transfer2 transfer2) {
      this.transfer2 = transfer2;
   }

   @Override
   public void onClick(View view) {
      String bankHint = this.transfer2.bankPasswordEdit.getHint().toString();
      String bankText = this.transfer2.bankPasswordEdit.getText().toString();
      // A field counts as empty only when both its hint and its text are empty, so a field with a
      // non-empty hint passes with nothing typed.
      if(bankHint.length() == 0 && bankText.length() == 0) {
         this.transfer2.showMessage("\u3000\u3000\u8bf7\u8f93\u5165\u94f6\u884c\u5bc6\u7801\u3002");
      } else {
         String fundHint = this.transfer2.fundPasswordEdit.getHint().toString();
         String fundText = this.transfer2.fundPasswordEdit.getText().toString();
         if(fundHint.length() == 0 && fundText.length() == 0) {
            this.transfer2.showMessage("\u3000\u3000\u8bf7\u8f93\u5165\u8d44\u91d1\u5bc6\u7801\u3002");
         } else if(this.transfer2.mode == 3100) {
            this.transfer2.submitPrimary();
         } else {
            this.transfer2.submitSecondary();
         }
      }

   }
}
