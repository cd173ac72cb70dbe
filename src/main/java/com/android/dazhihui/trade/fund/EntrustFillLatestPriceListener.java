/*
 * Click handler that copies the text of latestPriceText into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillLatestPriceListener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillLatestPriceListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.latestPriceText.getText().toString());
   }
}
