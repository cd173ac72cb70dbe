/*
 * Dialog button handler that closes the owning FundRiskEvaluation2 screen whichever button is
 * pressed, since onClick ignores which.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundRiskEval2ExitListener implements DialogInterface.OnClickListener {
    final FundRiskEvaluation2 fundRiskEvaluation2;

    FundRiskEval2ExitListener(FundRiskEvaluation2 fundRiskEvaluation2) {
        this.fundRiskEvaluation2 = fundRiskEvaluation2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fundRiskEvaluation2.finish();
    }
}
