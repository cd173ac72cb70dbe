/*
 * Dialog button handler that sends the transfer request on CapitalTransfer. It ignores which
 * button was pressed, so each button it is set on sends the request.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CapitalTransferDialogListener implements DialogInterface.OnClickListener {
   final CapitalTransfer capitalTransfer;

   CapitalTransferDialogListener(CapitalTransfer capitalTransfer) {
      this.capitalTransfer = capitalTransfer;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.capitalTransfer.sendTransferRequest();
   }
}
