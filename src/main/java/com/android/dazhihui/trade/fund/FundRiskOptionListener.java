/*
 * Radio-group listener that maps the checked answer on FundRiskEvaluation2 to a one-based answer
 * code ending in a comma, stored in the screen's answerCode field.
 */
package com.android.dazhihui.trade.fund;

import android.widget.RadioGroup;

import com.weltevik.dzh.R;

final class FundRiskOptionListener implements RadioGroup.OnCheckedChangeListener {
    final FundRiskEvaluation2 fundRiskEvaluation2;

    FundRiskOptionListener(FundRiskEvaluation2 fundRiskEvaluation2) {
        this.fundRiskEvaluation2 = fundRiskEvaluation2;
    }

    public final void onCheckedChanged(RadioGroup arg0, int checkOption) {
        // The code is reset to the first option's value first, so an id matching no case, such as
        // the -1 a cleared RadioGroup reports, leaves answerCode at "1," rather than at the
        // previous answer.
        this.fundRiskEvaluation2.answerCode = "1,";
        // Each code is the button's zero-based position plus one, followed by a comma: answer_0
        // gives "1," and answer_9 gives "10,", the only two-digit code.
        switch (checkOption) {
            case R.id.answer_0:
                this.fundRiskEvaluation2.answerCode = "1,";
                return;
            case R.id.answer_1:
                this.fundRiskEvaluation2.answerCode = "2,";
                return;
            case R.id.answer_2:
                this.fundRiskEvaluation2.answerCode = "3,";
                return;
            case R.id.answer_3:
                this.fundRiskEvaluation2.answerCode = "4,";
                return;
            case R.id.answer_4:
                this.fundRiskEvaluation2.answerCode = "5,";
                return;
            case R.id.answer_5:
                this.fundRiskEvaluation2.answerCode = "6,";
                return;
            case R.id.answer_6:
                this.fundRiskEvaluation2.answerCode = "7,";
                return;
            case R.id.answer_7:
                this.fundRiskEvaluation2.answerCode = "8,";
                return;
            case R.id.answer_8:
                this.fundRiskEvaluation2.answerCode = "9,";
                return;
            case R.id.answer_9:
                this.fundRiskEvaluation2.answerCode = "10,";
                return;
            default:
                return;
        }
    }
}
