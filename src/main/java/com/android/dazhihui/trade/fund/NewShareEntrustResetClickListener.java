/*
 * Wires a click to clearInputs on NewShareEntrust; the clicked view is ignored, so one instance
 * can serve several buttons.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class NewShareEntrustResetClickListener implements View.OnClickListener
{
    final NewShareEntrust newShareEntrust;

    NewShareEntrustResetClickListener(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
    }

    public final void onClick(View view)
    {
        newShareEntrust.clearInputs();
    }
}
