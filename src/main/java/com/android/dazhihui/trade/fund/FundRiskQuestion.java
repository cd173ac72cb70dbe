/*
 * Data holder for one risk question: its text, an option count, and two parallel Vectors holding
 * option texts and option values, with toString printing each text-value pair.
 */
package com.android.dazhihui.trade.fund;

import java.util.Vector;

final class FundRiskQuestion {
    public int optionCount;
    public Vector optionTexts;
    public Vector optionValues;
    public String questionText;
    final FundRiskEvaluation evaluation;

    /**
     * Both Vectors start empty, so toString works before any option is added.
     */
    FundRiskQuestion(FundRiskEvaluation evaluation) {
        this.evaluation = evaluation;
        this.optionTexts = new Vector();
        this.optionValues = new Vector();
    }

    public final String toString() {
        StringBuilder r = new StringBuilder();
        r.append("questionText: " + this.questionText + " | ");
        r.append("optionCount: " + this.optionCount + " | ");
        r.append("{");
        // The loop runs over the size of optionTexts and casts both entries to String, so
        // optionValues must be at least as long and must hold only Strings.
        for (int i = 0; i < this.optionTexts.size(); i++) {
            r.append(" <" + ((String) this.optionTexts.get(i)) + ", " + ((String) this.optionValues.get(i)) + "> ");
        }
        r.append("}\n");
        return r.toString();
    }
}
