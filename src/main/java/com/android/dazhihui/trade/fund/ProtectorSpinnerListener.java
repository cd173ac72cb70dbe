/*
 * Keeps ProtectorForm.selectedProtector equal to the spinner position chosen last; clearing the
 * selection leaves the old value in place.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class ProtectorSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ProtectorForm owner;

    ProtectorSpinnerListener(ProtectorForm owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.owner.selectedProtector = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
