/*
 * Dialog button handler that calls refresh on the owning EntrustNew form when pressed and takes no
 * other action.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EntrustRefreshDialogListener implements DialogInterface.OnClickListener {
   final EntrustNew owner;

   EntrustRefreshDialogListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.refresh();
   }
}
