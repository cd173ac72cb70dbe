/*
 * On each selection, applies the bank currency choice to TransferQuiry. Only if loading is set
 * does it call stopLoading and then rerun queryTransfers.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class TransferQuirySelectListener implements AdapterView.OnItemSelectedListener {
   final TransferQuiry transferQuiry;

   TransferQuirySelectListener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      TransferQuiry.selectBankCurrency(this.transferQuiry);
      if(this.transferQuiry.loading) {
         TransferQuiry.stopLoading(this.transferQuiry);
         this.transferQuiry.queryTransfers();
      }

   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
