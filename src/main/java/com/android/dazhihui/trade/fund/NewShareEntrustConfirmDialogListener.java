/*
 * Positive dialog button handler that calls submitEntrust; unlike the MoneyFund confirm handler,
 * it does not reset the form afterwards.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class NewShareEntrustConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustConfirmDialogListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        newShareEntrust.submitEntrust();
    }
}
