/*
 * Dialog button handler whose click does nothing, so choosing it changes no state in the owning
 * CashBaoQuirys screen.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashBaoDismissListener implements DialogInterface.OnClickListener {
   final CashBaoQuirys owner;

   CashBaoDismissListener(CashBaoQuirys quirys) {
      this.owner = quirys;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
