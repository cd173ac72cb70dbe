/*
 * Receives the date picked for the query's start, stores its year, month and day on the owning
 * CashBaoQuirys, then asks that screen to update its start-date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CashBaoStartDateListener implements DatePickerDialog.OnDateSetListener {
   final CashBaoQuirys owner;

   CashBaoStartDateListener(CashBaoQuirys quirys) {
      this.owner = quirys;
   }

   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      this.owner.startYear = year;
      this.owner.startMonth = month;
      this.owner.startDay = day;
      CashBaoQuirys.updateStartDateText(this.owner);
   }
}
