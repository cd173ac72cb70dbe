/*
 * Receives the date picked for the query's end, stores its year, month and day on the owning
 * CashBaoQuirys, then asks that screen to update its end-date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CashBaoEndDateListener implements DatePickerDialog.OnDateSetListener {
   final CashBaoQuirys owner;

   CashBaoEndDateListener(CashBaoQuirys quirys) {
      this.owner = quirys;
   }

   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      this.owner.endYear = year;
      this.owner.endMonth = month;
      this.owner.endDay = day;
      CashBaoQuirys.updateEndDateText(this.owner);
   }
}
