/*
 * Dialog button handler that refreshes Transfer2's data and then clears its inputs, whatever
 * button index it receives.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class Transfer2ConfirmDialogListener implements DialogInterface.OnClickListener {
   final Transfer2 transfer2;

   Transfer2ConfirmDialogListener(Transfer2 transfer2) {
      this.transfer2 = transfer2;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.transfer2.refreshData();
      this.transfer2.clearInputs();
   }
}
