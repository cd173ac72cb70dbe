/*
 * Stores the date chosen in a date picker dialog on the appointment screen, then has
 * updateDateDisplay refresh the shown date.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CashAppointmentDateListener implements DatePickerDialog.OnDateSetListener {
    final CashAppointment appointment;

    CashAppointmentDateListener(CashAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.appointment.pyear = year;
        // The month is kept as the picker passes it, which is zero-based, so January is stored as
        // 0.
        this.appointment.pmonth = month;
        this.appointment.pday = dayOfMonth;
        CashAppointment.updateDateDisplay(this.appointment);
    }
}
