/*
 * Plain data holder for one risk grade: a capability value, a name, lower and upper grade bounds
 * and a note message, with toString giving a one-line dump of all five.
 */
package com.android.dazhihui.trade.fund;

final class FundRiskGrade {
    public int maxGrade;
    public int minGrade;
    public String noteMsg;
    public int riskCapability;
    public String riskName;
    final FundRiskEvaluation evaluation;

    FundRiskGrade(FundRiskEvaluation evaluation) {
        this.evaluation = evaluation;
    }

    public final String toString() {
        return "riskCapability: " + this.riskCapability + " | " + "riskName: " + this.riskName + "|" + "minGrade: " + this.minGrade + "|" + "maxGrade: " + this.maxGrade + "|" + "noteMsg:  " + this.noteMsg + "\n";
    }
}
