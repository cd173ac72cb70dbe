/*
 * Clicking copies the text of buy01PriceText straight into the price field, replacing any typed
 * price without parsing or rounding.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillBuy1PriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillBuy1PriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.buy01PriceText.getText().toString());
    }
}
