/*
 * Click handler that copies the text of buyPriceText4 into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillBuyPrice4Listener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillBuyPrice4Listener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.buyPriceText4.getText().toString());
   }
}
