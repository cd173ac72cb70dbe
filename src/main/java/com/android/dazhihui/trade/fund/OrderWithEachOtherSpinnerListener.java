/*
 * Each selection records the chosen spinner position and reloads shareholderAccounts through the
 * static getSelectedAccount helper.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class OrderWithEachOtherSpinnerListener implements AdapterView.OnItemSelectedListener {

    final OrderWithEachOtherEntrust owner;

    OrderWithEachOtherSpinnerListener(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.owner.selectedIndex = position;
        this.owner.shareholderAccounts = OrderWithEachOtherEntrust.getSelectedAccount(this.owner);
    }

    /**
     * Clearing the selection keeps the previous index and account list.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
