/*
 * Copies the spinner's selected position into the owner's selectedPosition on each selection. When
 * the selection is cleared, the last stored position stays, so the field keeps the most recent
 * pick.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class FundAtoneSpinnerListener implements AdapterView.OnItemSelectedListener {
    FundAtoneSpinnerListener(final FundAtone owner) {
        outer = owner;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        outer.selectedPosition = position;
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    final FundAtone outer;
}
