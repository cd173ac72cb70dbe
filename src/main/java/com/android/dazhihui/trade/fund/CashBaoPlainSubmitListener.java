/*
 * Click handler that goes straight to the owning handler's confirmation dialog without checking
 * any input field.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoPlainSubmitListener implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoPlainSubmitListener(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      this.owner.showConfirmDialog();
   }
}
