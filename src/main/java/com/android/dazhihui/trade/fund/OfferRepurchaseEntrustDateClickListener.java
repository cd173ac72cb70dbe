/*
 * A click calls showDialog with id 1 on OfferRepurchaseEntrust; the clicked view itself is not
 * used.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class OfferRepurchaseEntrustDateClickListener implements View.OnClickListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustDateClickListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onClick(View view)
    {
        offerRepurchaseEntrust.showDialog(1);
    }
}
