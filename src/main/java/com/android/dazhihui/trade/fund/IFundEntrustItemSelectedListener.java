/*
 * Spinner listener that records the chosen position in IFundEntrust's selectedIndex; clearing the
 * selection keeps the last recorded index.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class IFundEntrustItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final IFundEntrust iFundEntrust;

    IFundEntrustItemSelectedListener(IFundEntrust iFundEntrust) {
        this.iFundEntrust = iFundEntrust;
    }

    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        this.iFundEntrust.selectedIndex = arg2;
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
