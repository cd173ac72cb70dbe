/*
 * Saves the chosen spinner position on MarginTransaction, then sets accountInfo from
 * getSelectedAccount. The index is stored before that call, and an empty selection leaves both
 * fields as they were.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
   final MarginTransaction transaction;

   CurrencySelectListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      this.transaction.spinnerIndex = position;
      this.transaction.accountInfo = this.transaction.getSelectedAccount();
   }

   @Override
   public final void onNothingSelected(AdapterView<?> parent) {
   }
}
