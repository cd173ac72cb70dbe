/*
 * Dialog button handler that holds a MarginTransaction but does nothing on click, so the button
 * only dismisses the dialog.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OrderCancelListener implements DialogInterface.OnClickListener {
   final MarginTransaction transaction;

   OrderCancelListener(MarginTransaction transaction) {
      this.transaction = transaction;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
