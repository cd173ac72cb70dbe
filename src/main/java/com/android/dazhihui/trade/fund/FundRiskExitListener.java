/*
 * Dialog button listener that closes the FundRiskEvaluation screen with finish(), ignoring the
 * which argument, so any button it is attached to closes it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundRiskExitListener implements DialogInterface.OnClickListener {
    final FundRiskEvaluation fundRiskEvaluation;

    FundRiskExitListener(FundRiskEvaluation fundRiskEvaluation) {
        this.fundRiskEvaluation = fundRiskEvaluation;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fundRiskEvaluation.finish();
    }
}
