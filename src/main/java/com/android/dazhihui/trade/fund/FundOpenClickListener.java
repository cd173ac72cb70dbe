/*
 * Click listener that passes each click on its view to the owning FundOpenForm's submitOpen,
 * whichever view fired.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundOpenClickListener implements View.OnClickListener {
    final FundOpenForm fundOpenForm;

    FundOpenClickListener(FundOpenForm fundOpenForm) {
        this.fundOpenForm = fundOpenForm;
    }

    public final void onClick(View v) {
        this.fundOpenForm.submitOpen();
    }
}
