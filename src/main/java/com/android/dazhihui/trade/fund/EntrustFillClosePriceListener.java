/*
 * Click handler that copies the text of closePriceText into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillClosePriceListener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillClosePriceListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.closePriceText.getText().toString());
   }
}
