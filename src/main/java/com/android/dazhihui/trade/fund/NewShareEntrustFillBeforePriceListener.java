/*
 * One click copies priceBeforeText's text verbatim into priceEt without parsing, so whatever that
 * label shows, even empty text, becomes the price.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillBeforePriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillBeforePriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.priceBeforeText.getText().toString());
    }
}
