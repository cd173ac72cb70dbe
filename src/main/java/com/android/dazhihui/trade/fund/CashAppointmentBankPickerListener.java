/*
 * Opens dialog id 1 on the appointment screen whenever the attached view is tapped, and changes no
 * other state.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CashAppointmentBankPickerListener implements View.OnClickListener {
    final CashAppointment appointment;

    CashAppointmentBankPickerListener(CashAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public final void onClick(View view) {
        this.appointment.showDialog(1);
    }
}
