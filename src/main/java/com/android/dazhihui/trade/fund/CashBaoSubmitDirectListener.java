/*
 * Click handler that opens the owning handler's confirmation dialog directly and does no
 * validation of any kind.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoSubmitDirectListener implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoSubmitDirectListener(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      this.owner.showConfirmDialog();
   }
}
