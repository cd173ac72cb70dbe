/*
 * Dialog button handler that closes the owning CashBaoQuirys screen by calling its finish method
 * when pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoFinishListener implements DialogInterface.OnClickListener {
   final CashBaoQuirys owner;

   CashBaoFinishListener(CashBaoQuirys quirys) {
      this.owner = quirys;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.finish();
   }
}
