/*
 * Validates the warrant form before confirming. An empty code or quantity gives error 0, a code
 * that is not six characters gives error 1, and an empty price gives error 2. Only a form that
 * passes all three opens the exercise confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class WarrantSubmitListener implements View.OnClickListener {
   final Warrant warrant;

   WarrantSubmitListener(Warrant warrant) {
      this.warrant = warrant;
   }

   @Override
   public void onClick(View view) {
      if(this.warrant.codeInput.getText().length() != 0 && this.warrant.quantityInput.getText().length() != 0) {
         if(this.warrant.codeInput.getText().length() != 6) {
            this.warrant.showValidationError(1);
         } else if(this.warrant.priceInput.getText().length() == 0) {
            this.warrant.showValidationError(2);
         } else {
            Warrant.showExerciseConfirmDialog(this.warrant);
         }
      } else {
         this.warrant.showValidationError(0);
      }

   }
}
