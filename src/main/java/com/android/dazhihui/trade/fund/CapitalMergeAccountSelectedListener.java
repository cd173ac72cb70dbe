/*
 * Spinner listener that shows the merge amount for the newly selected account position in
 * CapitalMerge. Clearing the selection changes nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CapitalMergeAccountSelectedListener implements AdapterView.OnItemSelectedListener {
   final CapitalMerge capitalMerge;

   CapitalMergeAccountSelectedListener(CapitalMerge capitalMerge) {
      this.capitalMerge = capitalMerge;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      this.capitalMerge.showMergeAmount(position);
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
