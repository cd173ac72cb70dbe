/*
 * Starts a new transfer query only when the previous one has responded. It clears the responded
 * flag and start position, empties and redraws the table, and in query mode "1" checks the dates.
 * It then queries and resets the last position.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class TransferQuirySearchListener implements View.OnClickListener {
   final TransferQuiry transferQuiry;

   TransferQuirySearchListener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onClick(View view) {
      // While responded is false, clicks do nothing.
      if(this.transferQuiry.responded) {
         TransferQuiry.clearResponded(this.transferQuiry);
         TransferQuiry.resetStartPos(this.transferQuiry);
         this.transferQuiry.table.clearRows();
         this.transferQuiry.table.reset();
         this.transferQuiry.table.postInvalidate();
         if(TransferQuiry.queryMode.equals("1")) {
            // Error 0 means a date is blank, error 1 means a date is not exactly eight characters,
            // and error 2 means start is after end. Each failure returns after the table has
            // already been emptied.
            if(this.transferQuiry.startTime.getText().toString().length() == 0 || this.transferQuiry.endTime.getText().toString().length() == 0) {
               this.transferQuiry.showDateError(0);
               return;
            }

            if(this.transferQuiry.startTime.getText().toString().length() != 8 || this.transferQuiry.endTime.getText().toString().length() != 8) {
               this.transferQuiry.showDateError(1);
               return;
            }

            // The check is a plain string comparison, so "12345678" against "12345600" is positive
            // and gets rejected.
            if(this.transferQuiry.startTime.getText().toString().compareTo(this.transferQuiry.endTime.getText().toString()) > 0) {
               this.transferQuiry.showDateError(2);
               return;
            }
         }

         this.transferQuiry.queryTransfers();
         TransferQuiry.resetLastPos(this.transferQuiry);
      }

   }
}
