/*
 * Watches the warrant code field on every change. Exactly six characters store the code and run a
 * stock lookup. Any other length clears the auto-query state and serial number and blanks the
 * price, name and available quantity fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class WarrantCodeWatcher implements TextWatcher {
   final Warrant warrant;

   WarrantCodeWatcher(Warrant warrant) {
      this.warrant = warrant;
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // a complete six-digit code triggers a lookup, anything else clears the form
      if(text.length() == 6) {
         // Only the length is tested, so any six characters trigger the lookup, and typing a
         // seventh takes the clearing branch.
         this.warrant.stockCode = text.toString();
         this.warrant.queryStock();
      } else {
         Warrant.clearAutoQuery(this.warrant);
         Warrant.clearSerialNo(this.warrant);
         this.warrant.priceInput.setText("");
         this.warrant.nameInput.setText("");
         this.warrant.availableQtyView.setText("");
      }

   }
}
