/*
 * Holds a message and shows it through CapitalTransfer.showAlertDialog when run, so the alert can
 * be queued as a Runnable.
 */
package com.android.dazhihui.trade.fund;

final class CapitalTransferMessageRunnable implements Runnable {
   final CapitalTransfer capitalTransfer;
   private final String message;

   CapitalTransferMessageRunnable(CapitalTransfer capitalTransfer, String message) {
      this.capitalTransfer = capitalTransfer;
      this.message = message;
   }

   @Override
   public void run() {
      this.capitalTransfer.showAlertDialog(this.message);
   }
}
