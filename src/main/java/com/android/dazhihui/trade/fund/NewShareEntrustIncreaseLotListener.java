/*
 * Raises the quantity field by one lot of 100 once a stock name is shown; an empty quantity is set
 * to 100 directly instead of being parsed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class NewShareEntrustIncreaseLotListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustIncreaseLotListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        // With no stock name the click is ignored, even if a quantity was typed.
        if (newShareEntrust.stockNameText.getText().toString() != null && !newShareEntrust.stockNameText.getText().toString().equals(""))
            if (newShareEntrust.operateEt.getText().toString() == null || newShareEntrust.operateEt.getText().toString().equals(""))
            {
                newShareEntrust.operateEt.setText((new StringBuilder("100")).toString());
            } else
            {
                int i = DrawUtils.parseInt(newShareEntrust.operateEt.getText().toString());
                // e.g. 300 becomes 400; there is no upper bound, unlike the decrease listener's
                // floor at 100.
                newShareEntrust.operateEt.setText((new StringBuilder(String.valueOf(i + 100))).toString());
            }
    }
}
