/*
 * Lowers the quantity field by one lot of 100 when a stock name is shown and the quantity is not
 * empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class NewShareEntrustDecreaseLotListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustDecreaseLotListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        if (newShareEntrust.stockNameText.getText().toString() != null && !newShareEntrust.stockNameText.getText().toString().equals("") && newShareEntrust.operateEt.getText().toString() != null && !newShareEntrust.operateEt.getText().toString().equals(""))
        {
            int i = DrawUtils.parseInt(newShareEntrust.operateEt.getText().toString());
            // Values under 100 are left alone so the quantity never goes negative, e.g. 250
            // becomes 150, then 50, then stays at 50.
            if (i >= 100)
                newShareEntrust.operateEt.setText((new StringBuilder(String.valueOf(i - 100))).toString());
        }
    }
}
