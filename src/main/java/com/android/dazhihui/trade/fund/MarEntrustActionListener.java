/*
 * Click handler that resets the MarEntrust form by calling its clear method. The tapped view
 * itself is not used.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarEntrustActionListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustActionListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(View v) {
        this.entrust.clear();
    }
}
