/*
 * Checks the code, price and quantity fields before confirming: any empty field shows validation
 * toast 0, a code not six characters long shows toast 1, and only otherwise does showConfirmDialog
 * open.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustSubmitClickListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustSubmitClickListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        // Emptiness is checked first, so an empty code produces toast 0, not 1.
        if (newShareEntrust.stockCodeEt.getText().length() == 0 || newShareEntrust.priceEt.getText().length() == 0 || newShareEntrust.operateEt.getText().length() == 0)
            newShareEntrust.showValidationToast(0);
        else
        if (newShareEntrust.stockCodeEt.getText().length() != 6)
            newShareEntrust.showValidationToast(1);
        else
            NewShareEntrust.showConfirmDialog(newShareEntrust);
    }
}
