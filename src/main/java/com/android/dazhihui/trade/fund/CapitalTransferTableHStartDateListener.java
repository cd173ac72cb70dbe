/*
 * Copies the start date chosen in a date dialog into CapitalTransferTableH's startYear, startMonth
 * and startDay, then refreshes the start-date text. The month is the picker's zero-based value, so
 * January is stored as 0.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CapitalTransferTableHStartDateListener implements DatePickerDialog.OnDateSetListener {
   final CapitalTransferTableH capitalTransferTableH;

   CapitalTransferTableHStartDateListener(CapitalTransferTableH capitalTransferTableH) {
      this.capitalTransferTableH = capitalTransferTableH;
   }

   @Override
   public void onDateSet(DatePicker picker, int year, int month, int day) {
      this.capitalTransferTableH.startYear = year;
      this.capitalTransferTableH.startMonth = month;
      this.capitalTransferTableH.startDay = day;
      CapitalTransferTableH.updateStartDateText(this.capitalTransferTableH);
   }
}
