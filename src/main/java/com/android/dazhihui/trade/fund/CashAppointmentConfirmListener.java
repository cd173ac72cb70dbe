/*
 * Handles the positive button of the withdrawal confirm dialog. It reaches the appointment screen
 * through the submit listener that built the dialog and calls sendRequest1 on it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashAppointmentConfirmListener implements DialogInterface.OnClickListener {
    final CashAppointmentSubmitListener submitListener;

    CashAppointmentConfirmListener(CashAppointmentSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.submitListener.appointment.sendRequest1();
    }
}
