/*
 * Spinner listener that records the chosen position in IFundAtone's selectedIndex; clearing the
 * selection leaves the last index in place.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class IFundAtoneItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final IFundAtone iFundAtone;

    IFundAtoneItemSelectedListener(IFundAtone iFundAtone) {
        this.iFundAtone = iFundAtone;
    }

    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        this.iFundAtone.selectedIndex = arg2;
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
