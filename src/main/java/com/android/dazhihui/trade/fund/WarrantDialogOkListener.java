/*
 * Dialog button handler that submits the warrant exercise on Warrant, ignoring which button index
 * was reported.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class WarrantDialogOkListener implements DialogInterface.OnClickListener {
   final Warrant warrant;

   WarrantDialogOkListener(Warrant warrant) {
      this.warrant = warrant;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.warrant.submitWarrantExercise();
   }
}
