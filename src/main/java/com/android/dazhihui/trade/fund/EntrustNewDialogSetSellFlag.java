/*
 * Dialog button handler that sets the owner's sellFlag to "0" and popupFlag to "1", then submits
 * the entrust. The flags are assigned first, so submitEntrust sees the updated values.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EntrustNewDialogSetSellFlag implements DialogInterface.OnClickListener {

    EntrustNewDialogSetSellFlag(final EntrustNew owner) {
        outer = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Set the sell flag and the pop-up flag.
        outer.sellFlag = "0";
        outer.popupFlag = "1";
        outer.submitEntrust();
    }

    final EntrustNew outer;
}
