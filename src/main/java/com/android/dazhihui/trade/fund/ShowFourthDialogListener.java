/*
 * Click handler that opens the owner's managed dialog with id 3 through Activity.showDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class ShowFourthDialogListener implements View.OnClickListener {

    final OfferRepurchaseQuirys owner;

    ShowFourthDialogListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.showDialog(3);
    }
}
