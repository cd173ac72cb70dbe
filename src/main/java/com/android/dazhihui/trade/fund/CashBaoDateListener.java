/*
 * Copies a picked date into the handler's pick fields, then calls updateDateText to refresh the
 * display.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CashBaoDateListener implements DatePickerDialog.OnDateSetListener {
    final CashBaoHandler handler;

    CashBaoDateListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.handler.pickYear = year;
        // The picker passes a zero-based month, so adding 1 stores January as 1.
        this.handler.pickMonth = monthOfYear + 1;
        this.handler.pickDay = dayOfMonth;
        this.handler.updateDateText();
    }
}
