/*
 * Recomputes the whole-lot quantity the balance can buy at the entered price when the editor's
 * done action fires. It returns false, so the default editor handling still runs.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.util.DrawUtils;

final class NewShareEntrustEditorActionListener implements android.widget.TextView.OnEditorActionListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustEditorActionListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 6 is EditorInfo.IME_ACTION_DONE; a shown stock name, a positive balance and a positive
        // price are all required.
        if (i == 6 && newShareEntrust.stockNameText.getText().toString() != null && !newShareEntrust.stockNameText.getText().toString().equals("") && newShareEntrust.balance > 0.0D && DrawUtils.parseDouble(newShareEntrust.priceEt.getText().toString()) > 0.0D)
        {
            double d1 = (newShareEntrust.balance / DrawUtils.parseDouble(newShareEntrust.priceEt.getText().toString())) / 100D;
            // A long cast is used here, so large results are not capped at the int range, e.g.
            // balance 5000 at 12.5 gives 4 lots, shown as 400.
            newShareEntrust.canNumValueText.setText((new StringBuilder(String.valueOf((long)d1 * 100L))).toString());
        }
        return false;
    }
}
