/*
 * Dialog button handler that keeps the row object captured when the dialog was built. On click it
 * passes that object and the owning menu to ElectronSginMenu.openSignPage.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class ElectronSignConfirmListener implements DialogInterface.OnClickListener {
   final ElectronSginMenu owner;
   private final Object payload;

   ElectronSignConfirmListener(ElectronSginMenu menu, Object payload) {
      this.owner = menu;
      this.payload = payload;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ElectronSginMenu.openSignPage(this.owner, this.payload);
   }
}
