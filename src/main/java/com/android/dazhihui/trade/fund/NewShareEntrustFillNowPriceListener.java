/*
 * On click, priceEt takes the exact text of priceNowText; no format check is made, so an empty
 * label empties the price.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillNowPriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillNowPriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.priceNowText.getText().toString());
    }
}
