/*
 * Captures a message when constructed and passes it to CapitalMerge.showMessage when run, so the
 * display can be queued as a Runnable.
 */
package com.android.dazhihui.trade.fund;

final class CapitalMergeMessageRunnable implements Runnable {
   final CapitalMerge capitalMerge;
   private final String message;

   CapitalMergeMessageRunnable(CapitalMerge capitalMerge, String message) {
      this.capitalMerge = capitalMerge;
      this.message = message;
   }

   @Override
   public void run() {
      this.capitalMerge.showMessage(this.message);
   }
}
