/*
 * Checks the two date fields of OfferRepurchaseQuirys before querying: an empty field shows toast
 * 0, a length other than 8 shows toast 1, and a start after the end shows toast 2.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class QueryRangeCheckListener implements View.OnClickListener {

    final OfferRepurchaseQuirys owner;

    QueryRangeCheckListener(OfferRepurchaseQuirys owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.startDateEdit.getText().toString().length() == 0 || this.owner.endDateEdit.getText().toString().length() == 0) {
            this.owner.showToast(0);
        } else if (this.owner.startDateEdit.getText().toString().length() != 8 || this.owner.endDateEdit.getText().toString().length() != 8) {
            this.owner.showToast(1);
        } else if (this.owner.startDateEdit.getText().toString().compareTo(this.owner.endDateEdit.getText().toString()) > 0) {
            this.owner.showToast(2);
        } else {
            this.owner.queryRecords();
            // Counted only after a query has actually been issued, never for rejected input.
            this.owner.queryCount++;
        }
    }
}
