/*
 * Click handler that copies the text of sellPriceText4 into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillSellPrice4Listener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillSellPrice4Listener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.sellPriceText4.getText().toString());
   }
}
