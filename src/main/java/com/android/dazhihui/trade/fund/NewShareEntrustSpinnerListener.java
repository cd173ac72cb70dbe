/*
 * On each spinner selection, stores the position in selectedIndex and then refreshes selectedStock
 * from getSelectedStock; the index is written before that call is made.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class NewShareEntrustSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustSpinnerListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        newShareEntrust.selectedIndex = i;
        newShareEntrust.selectedStock = newShareEntrust.getSelectedStock();
    }

    /**
     * Losing the selection leaves both fields unchanged.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
