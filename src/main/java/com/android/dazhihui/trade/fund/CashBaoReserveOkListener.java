package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoReserveOkListener implements View.OnClickListener {
   final CashBaoReserve owner;

   CashBaoReserveOkListener(CashBaoReserve reserve) {
      this.owner = reserve;
   }

   public final void onClick(View view) {
      if(CashBaoReserve.access$000(this.owner)) {
         CashBaoReserve.access$100(this.owner);
      }

   }
}
