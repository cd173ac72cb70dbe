/*
 * Reacts to edits of the stock code field. At exactly six characters it records the code, resets
 * the auto-fill count, starts queryStock and hides the soft keyboard; at any other length it
 * clears the displayed quote.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class NewShareEntrustCodeWatcher implements TextWatcher
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustCodeWatcher(NewShareEntrust newshareentrust)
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
        if (charsequence.length() == 6)
        {
            newShareEntrust.stockCode = charsequence.toString();
            // Called before queryStock, so the reset is done by the time the query starts.
            NewShareEntrust.resetAutoFillCount(newShareEntrust);
            newShareEntrust.queryStock();
            // The keyboard is hidden using the code field's window token once six characters
            // complete the code.
            InputMethodManager inputmethodmanager = (InputMethodManager)newShareEntrust.getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(newShareEntrust.stockCodeEt.getWindowToken(), 0);
        } else
        {
            // Every other length, such as 0 after clearing or 7 after extra input, clears the
            // quote.
            NewShareEntrust.clearQuote(newShareEntrust);
        }
    }
}
