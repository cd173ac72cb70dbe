/*
 * On each selection, stores the zero-based position as CapitalTransfer.outIndex before requesting
 * the account list and showing the selected amount, so both calls run after the new index is set.
 * Clearing the selection changes nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CapitalTransferItemSelectListener implements AdapterView.OnItemSelectedListener {
   final CapitalTransfer capitalTransfer;

   CapitalTransferItemSelectListener(CapitalTransfer capitalTransfer) {
      this.capitalTransfer = capitalTransfer;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.capitalTransfer.outIndex = position;
      this.capitalTransfer.requestAccountList();
      this.capitalTransfer.showSelectedAmount();
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
