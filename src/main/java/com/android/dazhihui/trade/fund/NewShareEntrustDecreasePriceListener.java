/*
 * Steps the price field down by one tick, then recomputes the whole-lot quantity shown in
 * canNumValueText. The tick and format follow priceDecimals: 0.01 with two decimals, 0.001 with
 * three, and otherwise 0.01 formatted with zeroPattern.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class NewShareEntrustDecreasePriceListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustDecreasePriceListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        if (newShareEntrust.stockNameText.getText().toString() != null && !newShareEntrust.stockNameText.getText().toString().equals("") && newShareEntrust.priceEt.getText().toString() != null && !newShareEntrust.priceEt.getText().toString().equals(""))
        {
            double d1 = DrawUtils.parseDouble(newShareEntrust.priceEt.getText().toString());
            // A zero price is not stepped, and the quantity update below also needs a positive
            // price.
            if (d1 > 0.0D)
                switch (newShareEntrust.priceDecimals)
                {
                case 2: // '\002'
                    newShareEntrust.priceEt.setText(DrawUtils.formatDecimal(d1 - 0.01D, "0.00"));
                    break;

                case 3: // '\003'
                    newShareEntrust.priceEt.setText(DrawUtils.formatDecimal(d1 - 0.001D, "0.000"));
                    break;

                default:
                    newShareEntrust.priceEt.setText(DrawUtils.formatDecimal(d1 - 0.01D, newShareEntrust.zeroPattern));
                    break;
                }
            // The field is read again after setText, so the stepped price is the one used.
            if (newShareEntrust.balance > 0.0D && DrawUtils.parseDouble(newShareEntrust.priceEt.getText().toString()) > 0.0D)
            {
                // Affordable lots are balance divided by price, divided by 100; the int cast
                // truncates, and multiplying by 100 gives shares, e.g. balance 10000 at 9.99 gives
                // 10.01 lots, shown as 1000.
                double d2 = (newShareEntrust.balance / DrawUtils.parseDouble(newShareEntrust.priceEt.getText().toString())) / 100D;
                newShareEntrust.canNumValueText.setText((new StringBuilder(String.valueOf((int)d2 * 100))).toString());
            }
        }
    }
}
