/*
 * Turns date picking on or off from a compound button: when checked, dateView becomes clickable
 * and gets dateClickListener; when unchecked, it becomes unclickable and loses its listener.
 */
package com.android.dazhihui.trade.fund;

import android.widget.CompoundButton;

final class OfferRepurchaseEntrustCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustCheckedChangeListener(OfferRepurchaseEntrust offerrepurchaseentrust)
    {
        offerRepurchaseEntrust = offerrepurchaseentrust;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Nothing happens while dateView is still null, so toggles made before it is set are not
        // applied.
        if (offerRepurchaseEntrust.dateView != null)
            if (flag)
            {
                offerRepurchaseEntrust.dateView.setClickable(true);
                offerRepurchaseEntrust.dateView.setOnClickListener(offerRepurchaseEntrust.dateClickListener);
            } else
            {
                offerRepurchaseEntrust.dateView.setClickable(false);
                // Setting null detaches the listener, so taps no longer reach dateClickListener.
                offerRepurchaseEntrust.dateView.setOnClickListener(null);
            }
    }
}
