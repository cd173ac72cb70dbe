/*
 * Dialog button handler with an empty body, so pressing it leaves the owning ElectronSginMenu
 * unchanged.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class ElectronSignDismissListener implements DialogInterface.OnClickListener {
   final ElectronSginMenu owner;

   ElectronSignDismissListener(ElectronSginMenu menu) {
      this.owner = menu;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
