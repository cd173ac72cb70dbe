package com.android.dazhihui.trade.fund;

final class TransferMessageRunnable implements Runnable {
   final Transfer transfer;
   private final String message;

   TransferMessageRunnable(Transfer transfer, String message) {
      this.transfer = transfer;
      this.message = message;
   }

   @Override
   public void run() {
      this.transfer.showMessage(this.message);
   }
}
