/*
 * Dialog button handler that calls ETFFundEntrust.submitEntrust and then clearInput on its owning
 * screen, in that order, so submission comes before the form is cleared.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EtfConfirmListener implements DialogInterface.OnClickListener {
   final ETFFundEntrust owner;

   EtfConfirmListener(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ETFFundEntrust.submitEntrust(this.owner);
      ETFFundEntrust.clearInput(this.owner);
   }
}
