/*
 * Dialog button handler with an empty body, so pressing it leaves the owning ETFFundEntrust
 * unchanged.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EtfDismissListener implements DialogInterface.OnClickListener {
   final ETFFundEntrust owner;

   EtfDismissListener(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
