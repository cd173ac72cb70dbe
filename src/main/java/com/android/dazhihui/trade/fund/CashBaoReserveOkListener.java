/*
 * Click handler with the same effect as CashBaoReserveConfirmListener: checkAmountFilled gates the
 * confirmation dialog, and a false result leaves the click without effect.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoReserveOkListener implements View.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveOkListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(View view) {
      if(CashBaoReserve.checkAmountFilled(this.owner)) {
         CashBaoReserve.showConfirmDialog(this.owner);
      }

   }
}
