/*
 * Clicking copies the text of buy02PriceText straight into the price field, replacing any typed
 * price without parsing or rounding.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustFillBuy2PriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillBuy2PriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.priceEt.setText(newShareEntrust.buy02PriceText.getText().toString());
    }
}
