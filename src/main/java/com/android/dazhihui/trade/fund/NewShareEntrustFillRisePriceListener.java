/*
 * On click, priceEt takes the exact text of priceRiseText; no format check is made, so an empty
 * label empties the price.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillRisePriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillRisePriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.priceRiseText.getText().toString());
    }
}
