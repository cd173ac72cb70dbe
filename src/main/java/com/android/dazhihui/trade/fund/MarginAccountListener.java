/*
 * Copies the chosen spinner position into MarginTransaction. spinnerIndex is set first, then
 * accountInfo is refreshed through getSelectedAccount.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class MarginAccountListener implements AdapterView.OnItemSelectedListener {
   final MarginTransaction transaction;

   MarginAccountListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      this.transaction.spinnerIndex = position;
      this.transaction.accountInfo = this.transaction.getSelectedAccount();
   }

   /**
    * Leaves both fields as they were.
    */
   @Override
   public final void onNothingSelected(AdapterView<?> parent) {
   }
}
