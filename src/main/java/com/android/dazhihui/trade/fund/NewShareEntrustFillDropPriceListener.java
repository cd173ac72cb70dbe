/*
 * On click, priceEt takes the exact text of priceDropText; no format check is made, so an empty
 * label empties the price.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillDropPriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillDropPriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.priceDropText.getText().toString());
    }
}
