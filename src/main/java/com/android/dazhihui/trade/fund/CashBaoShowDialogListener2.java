/*
 * Click handler that asks the owning handler to show its dialog with id 1. The owning handler
 * decides what that dialog contains.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashBaoShowDialogListener2 implements View.OnClickListener {
   final CashBaoHandler owner;

   CashBaoShowDialogListener2(CashBaoHandler handler) {
      this.owner = handler;
   }

   public final void onClick(View view) {
      this.owner.showDialog(1);
   }
}
