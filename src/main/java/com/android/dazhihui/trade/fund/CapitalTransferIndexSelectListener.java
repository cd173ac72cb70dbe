/*
 * Records the chosen spinner position as CapitalTransfer.inIndex and does nothing else. The
 * position is zero-based, so the third entry stores 2, and clearing the selection keeps the last
 * index.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CapitalTransferIndexSelectListener implements AdapterView.OnItemSelectedListener {
   final CapitalTransfer capitalTransfer;

   CapitalTransferIndexSelectListener(CapitalTransfer capitalTransfer) {
      this.capitalTransfer = capitalTransfer;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.capitalTransfer.inIndex = position;
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
