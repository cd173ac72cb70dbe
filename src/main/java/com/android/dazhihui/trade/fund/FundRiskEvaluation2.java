/*
 * Runs a fund risk questionnaire screen. initLayout wires up ten answer radio buttons and requests
 * the question list with query 12184. When the reply with code 0 arrives, onPacketReceived builds
 * one FundRiskQuestionData per row and shows the first question. showNextQuestion then steps
 * through the questions, appending each answerCode to answerRecord, and after the last one sends
 * the record with query 12186. The code 1 reply stores the resulting risk level on FundMenu and
 * shows it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.weltevik.dzh.R;

import java.util.ArrayList;

public class FundRiskEvaluation2 extends WindowsManager {
    /**
     * Static, so the value is shared by every instance of this screen. entrustType is set to 2
     * again before each request.
     */
    public static int accountId;
    public static int entrustType;
    private Button btnReturn;
    Button nextButton;
    TextView questionText;
    private RadioGroup radioGroup;
    private int startIndex = 0;
    int quesIndex;
    int questionCount;
    /**
     * Code of the option currently chosen. It starts as "1," to match the first option, which is
     * checked by default.
     */
    String answerCode = "1,";
    /**
     * Holds one "code;" entry per answered question. For example, if the first option stays chosen
     * for two questions, the record becomes "1,;1,;".
     */
    StringBuffer answerRecord = new StringBuffer();
    ArrayList questions = new ArrayList();
    /**
     * Holds the ten buttons from initLayout in layout order. Button i shows answers[i], so a
     * question's answerNum must not exceed ten.
     */
    ArrayList radios = new ArrayList();
    private RadioGroup.OnCheckedChangeListener checkListener = new FundRiskOptionListener(this);

    /**
     * Hides every button so that only the current question's answer count is made visible again.
     */
    final void hideAnswers() {
        int size = this.radios.size();
        for (int i = 0; i < size; i++) {
            ((RadioButton) this.radios.get(i)).setVisibility(View.GONE);
        }
    }

    /* Records the current answer and shows the next question; after the last one the answers are submitted. */
    static void showNextQuestion(FundRiskEvaluation2 evaluation) {
        // Trace with questionCount 3, starting from 0. The first call moves to index 1 and records
        // answer 0. The second moves to index 2, relabels the button, and records answer 1. The
        // third reaches 3, records answer 2 and submits.
        evaluation.quesIndex++;
        if (evaluation.quesIndex >= evaluation.questionCount) {
            if (evaluation.quesIndex == evaluation.questionCount) {
                String code = evaluation.answerCode;
                // Appended before the request is built, so the last question's answer is included
                // in field 1333.
                evaluation.answerRecord.append(String.valueOf(code) + ";");
            }
            Log.e("FundRiskEvaluation2", "评测结果为：" + evaluation.answerRecord.toString());
            entrustType = 2;
            TradePacket a = TradeDict.buildQuery("12186").put("1350", accountId).put("1671", entrustType)
                    .put("1333", evaluation.answerRecord.toString());
            // The final argument 1 matches the response code that onPacketReceived handles as the
            // submission result.
            evaluation.sendRequestWithDialog(new RequestPacket(new TradePacket2[]{new TradePacket2(a.toBytes())}, 21000, evaluation.screenId), 1);
        } else {
            if (evaluation.quesIndex == evaluation.questionCount - 1) {
                // The button reads "提交" (submit) while the last question is on screen.
                evaluation.nextButton.setText("提交");
            }
            if (evaluation.quesIndex <= evaluation.questionCount - 1) {
                evaluation.hideAnswers();
                String code = evaluation.answerCode;
                // Records the answer for the question being left, before answerCode is reset at
                // the first option below.
                evaluation.answerRecord.append(String.valueOf(code) + ";");
                FundRiskQuestionData fundRiskQuestionData = (FundRiskQuestionData) evaluation.questions.get(evaluation.quesIndex);
                evaluation.questionText.setText(String.valueOf(fundRiskQuestionData.questionId) + "，" + fundRiskQuestionData.content);
                for (int i = 0; i < fundRiskQuestionData.answerNum; i++) {
                    RadioButton radioButton = (RadioButton) evaluation.radios.get(i);
                    radioButton.setVisibility(View.VISIBLE);
                    radioButton.setText(fundRiskQuestionData.answers[i]);
                    if (i == 0) {
                        // Checking the first option programmatically restores the default.
                        // answerCode is then set to "1," to stay in step with it.
                        radioButton.setChecked(true);
                        evaluation.answerCode = "1,";
                    }
                }
            }
        }
    }

    @Override
    public final void initLayout() {
        // This screenId is passed into every RequestPacket this screen sends.
        screenId = 3201;
        setContentView(R.layout.trade_fundrisk_evaluation2);
        this.questionText = (TextView) findViewById(R.id.title_content);
        this.radioGroup = (RadioGroup) findViewById(R.id.ansRadioGroup);
        // The listener is attached before any button is checked, so programmatic checks also reach
        // it.
        this.radioGroup.setOnCheckedChangeListener(this.checkListener);
        this.radios.add((RadioButton) findViewById(R.id.answer_0));
        this.radios.add((RadioButton) findViewById(R.id.answer_1));
        this.radios.add((RadioButton) findViewById(R.id.answer_2));
        this.radios.add((RadioButton) findViewById(R.id.answer_3));
        this.radios.add((RadioButton) findViewById(R.id.answer_4));
        this.radios.add((RadioButton) findViewById(R.id.answer_5));
        this.radios.add((RadioButton) findViewById(R.id.answer_6));
        this.radios.add((RadioButton) findViewById(R.id.answer_7));
        this.radios.add((RadioButton) findViewById(R.id.answer_8));
        this.radios.add((RadioButton) findViewById(R.id.answer_9));
        this.nextButton = (Button) findViewById(R.id.btnNext);
        this.nextButton.setOnClickListener(new FundRiskEval2ClickListener(this));
        this.btnReturn = (Button) findViewById(R.id.btnReturn);
        this.btnReturn.setOnClickListener(new FundRiskInterruptListener(this));
        entrustType = 2;
        // Asks for at most 30 rows beginning at startIndex, which stays 0. The final argument 0
        // matches the code-0 branch that loads the questions.
        TradePacket a = TradeDict.buildQuery("12184").put("1352", this.startIndex).put("1353", 30)
                .put("1350", accountId).put("1671", entrustType);
        sendRequestWithDialog(new RequestPacket(new TradePacket2[]{new TradePacket2(a.toBytes())}, 21000, this.screenId), 0);
    }

    @Override
    public final void onOptionItem(int command) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse networkResponse) {
        TradePacket2[] f = networkResponse.getTradePackets();
        // Responses with code -1369 are ignored entirely.
        if (networkResponse.getCode() != -1369) {
            if (f == null) {
                // Without packets, only code 4 shows an alert. Any other code is dropped silently.
                if (networkResponse.getCode() == 4) {
                    showAlertDialog("　　网络连接异常。");
                }
            } else {
                // Only the first returned packet is parsed.
                TradePacket a = TradePacket.parse(f[0].getData());
                if (networkResponse.getCode() == 0) {
                    if (!a.isSuccess()) {
                        showAlertDialog(a.getMessage());
                    } else if (a.getRowCount() != 0) {
                        this.questionCount = a.getRowCount();
                        for (int i = 0; i < this.questionCount; i++) {
                            FundRiskQuestionData fundRiskQuestionData = new FundRiskQuestionData(this);
                            fundRiskQuestionData.questionId = a.getInt(i, "1673");
                            fundRiskQuestionData.content = a.getString(i, "1360");
                            fundRiskQuestionData.answerNum = a.getInt(i, "1381");
                            int b = fundRiskQuestionData.answerNum;
                            fundRiskQuestionData.answers = new String[b];
                            for (int i2 = 0; i2 < b; i2++) {
                                // Each answer's text is read from the column named by
                                // questionIds[i2] in the question data. answerNum must not exceed
                                // the length of that array.
                                fundRiskQuestionData.answers[i2] = a.getString(i, fundRiskQuestionData.questionIds[i2]);
                            }
                            this.questions.add(fundRiskQuestionData);
                        }
                        Log.e("FundRiskEvaluation2", this.questions.toString());
                        // Unlike showNextQuestion, no button is checked here. answerCode keeps its
                        // initial "1,".
                        hideAnswers();
                        this.quesIndex = 0;
                        FundRiskQuestionData fundRiskQuestionData2 = (FundRiskQuestionData) this.questions.get(this.quesIndex);
                        this.questionText.setText(String.valueOf(fundRiskQuestionData2.questionId) + "，" + fundRiskQuestionData2.content);
                        for (int i3 = 0; i3 < fundRiskQuestionData2.answerNum; i3++) {
                            RadioButton radioButton = (RadioButton) this.radios.get(i3);
                            radioButton.setVisibility(View.VISIBLE);
                            radioButton.setText(fundRiskQuestionData2.answers[i3]);
                        }
                        return;
                    }
                } else if (networkResponse.getCode() == 1) {
                    if (!a.isSuccess()) {
                        showWarnDialog(a.getMessage());
                    } else {
                        // The name and code are kept in static fields of FundMenu, and the name is
                        // shown to the user.
                        FundMenu.riskLevelName = a.getString(0, "1336");
                        FundMenu.riskLevelCode = a.getString(0, "1322");
                        showWarnDialog("答题成功！你当前的风险等级为：" + FundMenu.riskLevelName);
                    }
                }
            }
        }
    }

    /**
     * The positive button runs FundRiskEval2ExitListener. The negative button has no listener, so
     * it only dismisses the dialog.
     */
    final void showConfirmDialog(String message) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
                .setPositiveButton(R.string.confirm, new FundRiskEval2ExitListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * No separate data setup happens here. The first request is sent from initLayout.
     */
    @Override
    public final void initData() {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void releaseResources() {
    }
}
