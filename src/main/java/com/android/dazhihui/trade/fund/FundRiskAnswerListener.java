/*
 * Radio-group listener for the risk evaluation screen that turns a checked answer button into a
 * score and an index on FundRiskEvaluation. It reads the screen's answered flag, its answerButtons
 * list and its optionScores array, and it writes selectedScore and selectedIndex. While answered
 * is false, nothing is changed.
 */
package com.android.dazhihui.trade.fund;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltevik.dzh.R;

final class FundRiskAnswerListener implements RadioGroup.OnCheckedChangeListener {
    final FundRiskEvaluation fundRiskEvaluation;

    FundRiskAnswerListener(FundRiskEvaluation fundRiskEvaluation) {
        this.fundRiskEvaluation = fundRiskEvaluation;
    }

    /**
     * The checked id is matched against radioAns0 to radioAns9 in that order, and a button counts
     * only if its entry in answerButtons is visible (visibility 0 is View.VISIBLE). For example,
     * checking radioAns2 while button 2 is visible sets selectedScore to optionScores[2] and
     * selectedIndex to 2; a hidden button, or an id outside the ten, leaves both fields as they
     * were.
     */
    public final void onCheckedChanged(RadioGroup arg0, int i) {
        // The answered flag gates every update; when it is false, the previous score and index are
        // kept.
        if (this.fundRiskEvaluation.answered) {
            // answerButtons must hold at least ten entries, because get(n) runs for every branch
            // tried before a match; an id matching none of the ten calls get(0) through get(9).
            if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(0)).getVisibility() == 0 && i == R.id.radioAns0) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[0];
                this.fundRiskEvaluation.selectedIndex = 0;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(1)).getVisibility() == 0 && i == R.id.radioAns1) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[1];
                this.fundRiskEvaluation.selectedIndex = 1;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(2)).getVisibility() == 0 && i == R.id.radioAns2) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[2];
                this.fundRiskEvaluation.selectedIndex = 2;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(3)).getVisibility() == 0 && i == R.id.radioAns3) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[3];
                this.fundRiskEvaluation.selectedIndex = 3;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(4)).getVisibility() == 0 && i == R.id.radioAns4) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[4];
                this.fundRiskEvaluation.selectedIndex = 4;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(5)).getVisibility() == 0 && i == R.id.radioAns5) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[5];
                this.fundRiskEvaluation.selectedIndex = 5;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(6)).getVisibility() == 0 && i == R.id.radioAns6) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[6];
                this.fundRiskEvaluation.selectedIndex = 6;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(7)).getVisibility() == 0 && i == R.id.radioAns7) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[7];
                this.fundRiskEvaluation.selectedIndex = 7;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(8)).getVisibility() == 0 && i == R.id.radioAns8) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[8];
                this.fundRiskEvaluation.selectedIndex = 8;
            } else if (((RadioButton) this.fundRiskEvaluation.answerButtons.get(9)).getVisibility() == 0 && i == R.id.radioAns9) {
                this.fundRiskEvaluation.selectedScore = this.fundRiskEvaluation.optionScores[9];
                this.fundRiskEvaluation.selectedIndex = 9;
            }
        }
    }
}
