package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EtfConfirmListener implements DialogInterface.OnClickListener {
   final ETFFundEntrust owner;

   EtfConfirmListener(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ETFFundEntrust.access$600(this.owner);
      ETFFundEntrust.access$500(this.owner);
   }
}
