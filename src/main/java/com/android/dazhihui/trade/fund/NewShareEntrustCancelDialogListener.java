/*
 * Gives a dialog button on the NewShareEntrust screen an empty onClick, so pressing it triggers no
 * entrust action.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class NewShareEntrustCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustCancelDialogListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    /**
     * The dialog and the button index are ignored.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
