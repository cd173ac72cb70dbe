/*
 * Clicking copies the text of buy05PriceText straight into the price field, replacing any typed
 * price without parsing or rounding.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillBuy5PriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillBuy5PriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.buy05PriceText.getText().toString());
    }
}
