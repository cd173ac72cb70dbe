/*
 * Data holder for one question of the second risk evaluation: a numeric id, content, an answer
 * count and the answer texts, plus a fixed table of ten question id strings.
 */
package com.android.dazhihui.trade.fund;

public final class FundRiskQuestionData {
    String[] answers;
    int answerNum;
    String content;
    final FundRiskEvaluation2 evaluation;
    public final String[] questionIds = new String[]{"1361", "1362", "1363", "1364", "1365", "1366", "1367", "1368", "1369", "1370"};
    int questionId;

    public FundRiskQuestionData(FundRiskEvaluation2 evaluation) {
        this.evaluation = evaluation;
    }

    public final String toString() {
        String r;
        r = "";
        // answers must be non-null here, otherwise answers.toString() throws a
        // NullPointerException.
        return (((r + "id=" + this.questionId + ", ") + "content" + this.content + ", ") + "answerNum=" + this.answerNum + "anwsers={" + this.answers.toString() + "}") + "";
    }
}
