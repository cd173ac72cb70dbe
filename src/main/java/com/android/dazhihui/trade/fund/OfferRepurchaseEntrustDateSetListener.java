/*
 * Stores a picked date on OfferRepurchaseEntrust and then calls updateDisplay so the shown date
 * follows.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class OfferRepurchaseEntrustDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustDateSetListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        offerRepurchaseEntrust.year = i;
        // DatePicker months are zero-based, so j + 1 stores a calendar month, e.g. March arrives
        // as 2 and is saved as 3.
        offerRepurchaseEntrust.month = j + 1;
        offerRepurchaseEntrust.day = k;
        offerRepurchaseEntrust.updateDisplay();
    }
}
