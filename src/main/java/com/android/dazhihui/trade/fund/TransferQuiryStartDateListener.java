/*
 * Copies the start date chosen in a date dialog into TransferQuiry's startYear, startMonth and
 * startDay, then shows it. The month is zero-based, so January is stored as 0.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TransferQuiryStartDateListener implements DatePickerDialog.OnDateSetListener {
   final TransferQuiry transferQuiry;

   TransferQuiryStartDateListener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onDateSet(DatePicker picker, int year, int month, int day) {
      this.transferQuiry.startYear = year;
      this.transferQuiry.startMonth = month;
      this.transferQuiry.startDay = day;
      TransferQuiry.showStartDate(this.transferQuiry);
   }
}
