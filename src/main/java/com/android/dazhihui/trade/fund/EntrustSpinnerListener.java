/*
 * Selection listener that stores the chosen position on the EntrustNew form and then reads
 * currentSelectionValue into selectedValue. The index is written before the value is read. When
 * the selection is cleared, both fields keep their previous values.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class EntrustSpinnerListener implements AdapterView.OnItemSelectedListener {
   final EntrustNew owner;

   EntrustSpinnerListener(EntrustNew entrust) {
      this.owner = entrust;
   }

   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.owner.selectedIndex = position;
      this.owner.selectedValue = this.owner.currentSelectionValue();
   }

   public final void onNothingSelected(AdapterView parent) {
   }
}
