/*
 * Click listener that moves the FundRiskEvaluation2 questionnaire forward by passing the owning
 * screen to the static showNextQuestion, whichever view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundRiskEval2ClickListener implements View.OnClickListener {
    final FundRiskEvaluation2 fundRiskEvaluation2;

    FundRiskEval2ClickListener(FundRiskEvaluation2 fundRiskEvaluation2) {
        this.fundRiskEvaluation2 = fundRiskEvaluation2;
    }

    public final void onClick(View arg0) {
        FundRiskEvaluation2.showNextQuestion(this.fundRiskEvaluation2);
    }
}
