/*
 * Stores the end date chosen in a date dialog into TransferQuiry's endYear, endMonth and endDay,
 * then shows it. The month arrives zero-based, so December is stored as 11.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TransferQuiryEndDateListener implements DatePickerDialog.OnDateSetListener {
   final TransferQuiry transferQuiry;

   TransferQuiryEndDateListener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onDateSet(DatePicker picker, int year, int month, int day) {
      this.transferQuiry.endYear = year;
      this.transferQuiry.endMonth = month;
      this.transferQuiry.endDay = day;
      TransferQuiry.showEndDate(this.transferQuiry);
   }
}
