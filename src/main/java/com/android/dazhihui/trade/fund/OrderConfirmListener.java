/*
 * Dialog button handler that calls MarginTransaction.submitOrder and then
 * MarginTransaction.resetForm, in that order, on the screen given to its constructor. It ignores
 * which dialog and button fired.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderConfirmListener implements DialogInterface.OnClickListener {
   final MarginTransaction transaction;

   OrderConfirmListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MarginTransaction.submitOrder(this.transaction);
      MarginTransaction.resetForm(this.transaction);
   }
}
