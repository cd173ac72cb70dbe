/*
 * Next-button listener for FundRiskEvaluation that moves the questionnaire on by one question.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundRiskNextListener implements View.OnClickListener {
    final FundRiskEvaluation fundRiskEvaluation;

    FundRiskNextListener(FundRiskEvaluation fundRiskEvaluation) {
        this.fundRiskEvaluation = fundRiskEvaluation;
    }

    public final void onClick(View v) {
        // The index is incremented before showQuestion runs, so that call reads the new value and
        // shows the following question.
        this.fundRiskEvaluation.questionIndex = this.fundRiskEvaluation.questionIndex + 1;
        this.fundRiskEvaluation.showQuestion();
    }
}
