/*
 * Watches the margin stock code field. Once exactly six characters are present it stores them as
 * the transaction's entrustNo and requests the maximum buy amount; any other length clears the
 * displayed quote. Only onTextChanged does any work.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class MarginCodeWatcher implements TextWatcher {
   final MarginTransaction transaction;

   MarginCodeWatcher(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void afterTextChanged(Editable s) {
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // Typing a seventh character or deleting one drops back to clearing, so a quote never stays
      // on screen for a partial code.
      if(s.length() == 6) {
         this.transaction.entrustNo = s.toString();
         this.transaction.requestMaxBuy();
      } else {
         MarginTransaction.clearQuote(this.transaction);
      }
   }
}
