/*
 * Click handler that clears the ETF form's input through clearInput without submitting anything.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EtfRefreshListener implements View.OnClickListener {
   final ETFFundEntrust owner;

   EtfRefreshListener(ETFFundEntrust entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      ETFFundEntrust.clearInput(this.owner);
   }
}
