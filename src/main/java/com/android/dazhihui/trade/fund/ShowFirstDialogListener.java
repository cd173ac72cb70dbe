/*
 * Click handler that opens the owner's managed dialog with id 0 through Activity.showDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class ShowFirstDialogListener implements View.OnClickListener {

    final OfferRepurchaseQuirys owner;

    ShowFirstDialogListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.showDialog(0);
    }
}
