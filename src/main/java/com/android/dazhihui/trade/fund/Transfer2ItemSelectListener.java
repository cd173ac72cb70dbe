/*
 * Stores the zero-based spinner position as Transfer2.selectedIndex, so the first entry stores 0.
 * No request is made, and clearing the selection keeps the old index.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class Transfer2ItemSelectListener implements AdapterView.OnItemSelectedListener {
   final Transfer2 transfer2;

   Transfer2ItemSelectListener(Transfer2 transfer2) {
      this.transfer2 = transfer2;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.transfer2.selectedIndex = position;
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
