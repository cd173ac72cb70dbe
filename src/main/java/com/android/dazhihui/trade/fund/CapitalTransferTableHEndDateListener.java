/*
 * Copies the end date chosen in a date dialog into CapitalTransferTableH's endYear, endMonth and
 * endDay, then refreshes the end-date text. The month arrives zero-based from the picker, so
 * choosing March stores 2.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CapitalTransferTableHEndDateListener implements DatePickerDialog.OnDateSetListener {
   final CapitalTransferTableH capitalTransferTableH;

   CapitalTransferTableHEndDateListener(CapitalTransferTableH capitalTransferTableH) {
      this.capitalTransferTableH = capitalTransferTableH;
   }

   @Override
   public void onDateSet(DatePicker picker, int year, int month, int day) {
      this.capitalTransferTableH.endYear = year;
      this.capitalTransferTableH.endMonth = month;
      this.capitalTransferTableH.endDay = day;
      CapitalTransferTableH.updateEndDateText(this.capitalTransferTableH);
   }
}
