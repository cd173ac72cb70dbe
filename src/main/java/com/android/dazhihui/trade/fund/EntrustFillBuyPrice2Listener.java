/*
 * Click handler that copies the text of buyPriceText2 into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillBuyPrice2Listener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillBuyPrice2Listener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.buyPriceText2.getText().toString());
   }
}
