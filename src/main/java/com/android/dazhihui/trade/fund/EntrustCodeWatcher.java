/*
 * Text watcher on the EntrustNew form that acts on every change. It copies the price field into
 * priceText, resets the quota state when the price is empty, and decides whether to query a
 * maximum amount once the code has six characters.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class EntrustCodeWatcher implements TextWatcher {
   final EntrustNew owner;

   EntrustCodeWatcher(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      this.owner.priceText = this.owner.priceEdit.getText().toString();
      // A cleared price field sets the quota amount to 0 and marks it unchecked.
      if(this.owner.priceEdit.getText().toString().length() == 0) {
         this.owner.quotaState.amount = 0;
         this.owner.quotaState.checked = false;
      }

      // With a six-character code, requestMaxAmount runs whenever queryFlag is 0. Otherwise only
      // trades that are not a mode-0 sell set the amount to 0 and mark it checked.
      if(this.owner.codeEdit.getText().toString().length() == 6) {
         if("卖出".equals(this.owner.tradeType) && this.owner.entrustMode == 0) {
            if(this.owner.queryFlag == 0) {
               this.owner.requestMaxAmount();
            }
         } else if(this.owner.queryFlag == 0) {
            this.owner.requestMaxAmount();
         } else {
            this.owner.quotaState.amount = 0;
            this.owner.quotaState.checked = true;
         }
      }

   }
}
