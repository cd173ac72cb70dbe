/*
 * Dialog button handler that keeps an object captured when it was built. On click it passes that
 * object, together with the owning screen, to CashBaoQuirys.handleConfirm.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoRetryListener2 implements DialogInterface.OnClickListener {
   final CashBaoQuirys owner;
   private final Object payload;

   CashBaoRetryListener2(CashBaoQuirys quirys, Object payload) {
      this.owner = quirys;
      this.payload = payload;
   }

   public final void onClick(DialogInterface dialog, int which) {
      CashBaoQuirys.handleConfirm(this.owner, this.payload);
   }
}
