/*
 * Dialog button handler that calls CashBaoReserve.submitConfirmed on its owning screen when
 * pressed, so pressing this button goes on to submission.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoReserveCancelListener implements DialogInterface.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveCancelListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(DialogInterface dialog, int which) {
      CashBaoReserve.submitConfirmed(this.owner);
   }
}
