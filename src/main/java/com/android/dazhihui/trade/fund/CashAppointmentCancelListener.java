/*
 * Handles the negative button of the withdrawal confirm dialog. Its body is empty, so pressing
 * cancel lets the dialog close without sending anything.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CashAppointmentCancelListener implements DialogInterface.OnClickListener {
    final CashAppointmentSubmitListener submitListener;

    CashAppointmentCancelListener(CashAppointmentSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
