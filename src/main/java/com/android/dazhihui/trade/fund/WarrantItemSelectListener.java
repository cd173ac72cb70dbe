/*
 * Stores the zero-based spinner position directly as Warrant.statusCode, so the order of spinner
 * entries decides the code; the second entry gives 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class WarrantItemSelectListener implements AdapterView.OnItemSelectedListener {
   final Warrant warrant;

   WarrantItemSelectListener(Warrant warrant) {
      this.warrant = warrant;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.warrant.statusCode = position;
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
