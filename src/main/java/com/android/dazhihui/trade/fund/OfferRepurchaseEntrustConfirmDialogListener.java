/*
 * On the positive dialog button, clears the screen's data first and then calls queryFundInfo, so
 * the query runs after the clearing.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class OfferRepurchaseEntrustConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustConfirmDialogListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        offerRepurchaseEntrust.clearData();
        offerRepurchaseEntrust.queryFundInfo();
    }
}
