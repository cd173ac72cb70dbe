/*
 * Holds a message and shows it through Warrant.showAlertDialog when run, so the alert can be
 * queued as a Runnable.
 */
package com.android.dazhihui.trade.fund;

final class WarrantMessageRunnable implements Runnable {
   final Warrant warrant;
   private final String message;

   WarrantMessageRunnable(Warrant warrant, String message) {
      this.warrant = warrant;
      this.message = message;
   }

   @Override
   public void run() {
      this.warrant.showAlertDialog(this.message);
   }
}
