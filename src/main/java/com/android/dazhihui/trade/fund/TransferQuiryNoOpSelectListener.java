/*
 * Selection listener for TransferQuiry that ignores both choosing and clearing an item, so a
 * spinner using it has no immediate effect.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class TransferQuiryNoOpSelectListener implements AdapterView.OnItemSelectedListener {
   final TransferQuiry transferQuiry;

   TransferQuiryNoOpSelectListener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
