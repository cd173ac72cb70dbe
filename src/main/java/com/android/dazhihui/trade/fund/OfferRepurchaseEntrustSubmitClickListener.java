/*
 * Blocks submission while the amount field is empty by showing an alert; any non-empty text, even
 * if not numeric, goes straight to showConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OfferRepurchaseEntrustSubmitClickListener implements View.OnClickListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustSubmitClickListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onClick(View view)
    {
        if (offerRepurchaseEntrust.amountEt.getText().toString().equals(""))
            offerRepurchaseEntrust.showAlertDialog("\u8BF7\u8F93\u5165\u59D4\u6258\u6570\u91CF");
        else
            offerRepurchaseEntrust.showConfirmDialog();
    }
}
