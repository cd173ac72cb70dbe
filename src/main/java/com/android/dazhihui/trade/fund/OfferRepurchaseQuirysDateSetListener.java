/*
 * Saves a picked start date on OfferRepurchaseQuirys, then calls updateStartDateDisplay.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class OfferRepurchaseQuirysDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final OfferRepurchaseQuirys offerRepurchaseQuirys;

    OfferRepurchaseQuirysDateSetListener(OfferRepurchaseQuirys offerrepurchasequirys)
    {
        offerRepurchaseQuirys = offerrepurchasequirys;
    }

    public final void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        offerRepurchaseQuirys.startYear = i;
        // Unlike the entrust date listener, the month is stored as the picker gives it,
        // zero-based, so March is kept as 2.
        offerRepurchaseQuirys.startMonth = j;
        offerRepurchaseQuirys.startDay = k;
        offerRepurchaseQuirys.updateStartDateDisplay();
    }
}
