/*
 * Click handler that copies the text of upperLimitText into the owning form's price field,
 * replacing any price already typed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustFillUpperLimitListener implements View.OnClickListener {
   final EntrustNew owner;

   EntrustFillUpperLimitListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onClick(View view) {
      this.owner.priceEdit.setText(this.owner.upperLimitText.getText().toString());
   }
}
