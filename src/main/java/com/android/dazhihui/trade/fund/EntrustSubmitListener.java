/*
 * Validates the EntrustNew order form on click. The code, price and amount must all be non-empty,
 * and the code must be exactly six characters long, before the confirmation dialog appears.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustSubmitListener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustSubmitListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      if(this.owner.codeEdit.getText().length() != 0 && this.owner.priceEdit.getText().length() != 0 && this.owner.amountEdit.getText().length() != 0) {
         // Any empty field raises input error 0 and a code of the wrong length raises error 1.
         // Once past these checks, every entrust mode reaches showConfirmDialog.
         if(this.owner.codeEdit.getText().length() != 6) {
            this.owner.showInputError(1);
         } else if(this.owner.entrustMode != 0 && this.owner.entrustMode != 1) {
            this.owner.showConfirmDialog();
         } else {
            this.owner.showConfirmDialog();
         }
      } else {
         this.owner.showInputError(0);
      }

   }
}
