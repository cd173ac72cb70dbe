/*
 * Dialog button handler with an empty body, so pressing it leaves the owning CashBaoReserve
 * screen's state unchanged.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoReserveDismissListener implements DialogInterface.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveDismissListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
