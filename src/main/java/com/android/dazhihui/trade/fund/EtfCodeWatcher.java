/*
 * Watches the ETF code field on every keystroke. At exactly six characters it requests code
 * information. Any other length, shorter or longer, clears the earlier query result.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class EtfCodeWatcher implements TextWatcher {
   final ETFFundEntrust owner;

   EtfCodeWatcher(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      if(text.length() == 6) {
         ETFFundEntrust.requestCodeInfo(this.owner);
      } else {
         ETFFundEntrust.clearQueryResult(this.owner);
      }

   }
}
