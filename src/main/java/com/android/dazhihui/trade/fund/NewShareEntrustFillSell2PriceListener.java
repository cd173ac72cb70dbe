/*
 * Each click overwrites the price field with sell02PriceText's current text as is, with no
 * parsing, rounding or check for a loaded stock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillSell2PriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillSell2PriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.sell02PriceText.getText().toString());
    }
}
