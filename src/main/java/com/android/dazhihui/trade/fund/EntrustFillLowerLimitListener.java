/*
 * Click handler that copies the text of lowerLimitText into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillLowerLimitListener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillLowerLimitListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.lowerLimitText.getText().toString());
   }
}
