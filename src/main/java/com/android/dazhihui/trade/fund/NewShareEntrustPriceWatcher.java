/*
 * Mirrors each price edit into currentPrice and drives refresher's count and waiting flags. An
 * empty price zeroes count and clears waiting. With a six-character code, entrustMode 0 queries
 * stock info immediately; otherwise, unless actionLabel equals the compared literal, it zeroes
 * count and sets waiting.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class NewShareEntrustPriceWatcher implements TextWatcher
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustPriceWatcher(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Copied on every change, so currentPrice always matches the field's latest text.
        newShareEntrust.currentPrice = newShareEntrust.priceEt.getText().toString();
        if (newShareEntrust.priceEt.getText().toString().length() == 0)
        {
            newShareEntrust.refresher.count = 0;
            newShareEntrust.refresher.waiting = false;
        }
        // When actionLabel matches the literal and entrustMode is not 0, nothing further happens.
        if (newShareEntrust.stockCodeEt.getText().toString().length() == 6)
            if ("\u5356\u51FA".equals(newShareEntrust.actionLabel))
            {
                if (newShareEntrust.entrustMode == 0)
                    newShareEntrust.queryStockInfo();
            } else
            if (newShareEntrust.entrustMode == 0)
                newShareEntrust.queryStockInfo();
            else
            {
                // Zeroing count with waiting set starts a fresh wait instead of querying on every
                // keystroke.
                newShareEntrust.refresher.count = 0;
                newShareEntrust.refresher.waiting = true;
            }
    }
}
