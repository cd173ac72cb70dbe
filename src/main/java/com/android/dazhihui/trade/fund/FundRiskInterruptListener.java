/*
 * Click listener that asks the FundRiskEvaluation2 screen to show its confirmation dialog with a
 * fixed question about interrupting the risk test.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundRiskInterruptListener implements View.OnClickListener {
    final FundRiskEvaluation2 fundRiskEvaluation2;

    FundRiskInterruptListener(FundRiskEvaluation2 fundRiskEvaluation2) {
        this.fundRiskEvaluation2 = fundRiskEvaluation2;
    }

    public final void onClick(View arg0) {
        this.fundRiskEvaluation2.showConfirmDialog("是否中断基金风险评测测试？");
    }
}
