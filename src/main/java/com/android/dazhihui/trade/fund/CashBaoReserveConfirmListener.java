/*
 * Click handler that shows the owning CashBaoReserve screen's confirmation dialog only when
 * checkAmountFilled reports the amount as filled; otherwise the click has no effect here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoReserveConfirmListener implements View.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveConfirmListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(View view) {
      if(CashBaoReserve.checkAmountFilled(this.owner)) {
         CashBaoReserve.showConfirmDialog(this.owner);
      }

   }
}
