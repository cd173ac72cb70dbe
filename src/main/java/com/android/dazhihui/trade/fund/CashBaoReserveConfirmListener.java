package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoReserveConfirmListener implements View.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveConfirmListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(View view) {
      if(CashBaoReserve.access$000(this.owner)) {
         CashBaoReserve.access$100(this.owner);
      }

   }
}
