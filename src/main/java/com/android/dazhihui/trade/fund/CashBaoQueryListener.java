/*
 * Click handler that passes its owning screen to CashBaoQuirys.openNewReserve and sends no other
 * data.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoQueryListener implements View.OnClickListener {
   final CashBaoQuirys owner;

   CashBaoQueryListener(CashBaoQuirys quirys) {
      this.owner = quirys;
   }

   public final void onClick(View view) {
      CashBaoQuirys.openNewReserve(this.owner);
   }
}
