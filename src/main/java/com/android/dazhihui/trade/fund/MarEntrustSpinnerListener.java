/*
 * Tracks the MarEntrust account spinner by storing the chosen position as accountIndex and
 * refreshing selectedAccountInfo.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class MarEntrustSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust entrust;

    MarEntrustSpinnerListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // accountIndex is assigned before getSelectedAccount is called, so it already holds the
        // new position during that call.
        this.entrust.accountIndex = position;
        this.entrust.selectedAccountInfo = this.entrust.getSelectedAccount();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
