/*
 * Clicking copies the text of buy04PriceText straight into the price field, replacing any typed
 * price without parsing or rounding.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillBuy4PriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillBuy4PriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.buy04PriceText.getText().toString());
    }
}
