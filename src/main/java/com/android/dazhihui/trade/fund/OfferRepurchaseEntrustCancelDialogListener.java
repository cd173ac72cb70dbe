/*
 * Gives a dialog button on the OfferRepurchaseEntrust screen an empty onClick, so choosing it runs
 * none of the screen's clearing or querying.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OfferRepurchaseEntrustCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustCancelDialogListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
