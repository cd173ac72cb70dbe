/*
 * Reacts to a currency choice on CapitalTransfer. It stores the matching currency code, then
 * switches the account lists by comparing the chosen name with the names TradeDict returns for
 * codes "0", "1" and "2". Finally it refreshes the shown amount and clears the inputs.
 * currencyNames and currencyCodes are read at the same position, so the two lists must stay
 * parallel.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.risk.TradeDict;

final class CapitalTransferTypeSelectListener implements AdapterView.OnItemSelectedListener {
   final CapitalTransfer capitalTransfer;

   CapitalTransferTypeSelectListener(CapitalTransfer capitalTransfer) {
      this.capitalTransfer = capitalTransfer;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      // A position past the end of the name list is ignored, leaving the code, lists and inputs
      // untouched.
      if(position < this.capitalTransfer.currencyNames.size()) {
         this.capitalTransfer.selectedCurrencyCode = (String)this.capitalTransfer.currencyCodes.get(position);
         String currencyName = (String)this.capitalTransfer.currencyNames.get(position);
         if(currencyName.equals(TradeDict.getCurrencyName("0"))) {
            this.capitalTransfer.showType0Accounts();
            this.capitalTransfer.refreshAdapters();
         } else if(currencyName.equals(TradeDict.getCurrencyName("1"))) {
            this.capitalTransfer.showType1Accounts();
            this.capitalTransfer.refreshAdapters();
         } else if(currencyName.equals(TradeDict.getCurrencyName("2"))) {
            this.capitalTransfer.showType2Accounts();
            this.capitalTransfer.refreshAdapters();
         }

         // This also runs when the name matches none of the three codes; the account lists and
         // adapters then stay as they were.
         this.capitalTransfer.showSelectedAmount();
         this.capitalTransfer.clearInputs();
      }
   }

   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
