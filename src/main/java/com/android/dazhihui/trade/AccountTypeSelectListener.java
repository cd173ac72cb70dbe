/*
 * Reacts to account-type spinner changes on a TradeLogin by filling in the account prefix for the
 * chosen type.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

final class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin tradeLogin;

    AccountTypeSelectListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A set spinnerSelected flag skips one selection event and clears itself, so the prefix is
        // not refilled for that event.
        if (this.tradeLogin.spinnerSelected) {
            this.tradeLogin.spinnerSelected = false;
        } else if (position != this.tradeLogin.lastSpinnerPos) {
            TradeLogin.fillAccountPrefix(this.tradeLogin, parent.getItemAtPosition(position).toString());
        }
        // Recorded in every case, so selecting the same row again later does nothing.
        this.tradeLogin.lastSpinnerPos = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
