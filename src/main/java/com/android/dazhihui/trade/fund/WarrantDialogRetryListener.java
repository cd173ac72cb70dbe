/*
 * Dialog button handler that only calls Warrant.clearQuantity, so leaving the dialog through it
 * submits nothing.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class WarrantDialogRetryListener implements DialogInterface.OnClickListener {
   final Warrant warrant;

   WarrantDialogRetryListener(Warrant warrant) {
      this.warrant = warrant;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Warrant.clearQuantity(this.warrant);
   }
}
