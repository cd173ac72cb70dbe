/*
 * Acts as the selection listener for the appointment screen, but both callbacks are empty, so
 * picking or clearing an item does no work here and changes no state.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CashAppointmentItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CashAppointment appointment;

    CashAppointmentItemSelectedListener(CashAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
