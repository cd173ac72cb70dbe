/*
 * Click listener that calls the FundRiskEvaluation screen's restart each time its view is clicked,
 * whichever view fired.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundRiskSubmitListener implements View.OnClickListener {
    final FundRiskEvaluation fundRiskEvaluation;

    FundRiskSubmitListener(FundRiskEvaluation fundRiskEvaluation) {
        this.fundRiskEvaluation = fundRiskEvaluation;
    }

    public final void onClick(View v) {
        this.fundRiskEvaluation.restart();
    }
}
