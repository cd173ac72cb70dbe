/*
 * Holds a message and hands it to Transfer2.showMessage when run, so the message can be queued as
 * a Runnable.
 */
package com.android.dazhihui.trade.fund;

final class TransferMessageRunnable implements Runnable {
   final Transfer2 transfer;
   private final String message;

   TransferMessageRunnable(Transfer2 transfer, String message) {
      this.transfer = transfer;
      this.message = message;
   }

   @Override
   public void run() {
      this.transfer.showMessage(this.message);
   }
}
