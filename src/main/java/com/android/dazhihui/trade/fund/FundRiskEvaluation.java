/*
 * Runs a fund risk-assessment questionnaire driven by server replies. initLayout asks for the
 * questions (tag 2); once they arrive the first one is shown and pendingLoad makes initData fetch
 * the risk grade table (tag 1). showQuestion adds the previous choice's score and either shows the
 * next question or, past the last one, picks the grade whose score range centre is nearest the
 * total and opens WarnActivity for result code 110. onActivityResult then either submits the
 * answers (tag 9) or, through restart, submits in the recalculate form. The tag-9 reply stores the
 * outcome in FundMenu's static fields, opens a result screen and closes this one. The counters and
 * selection fields have package access, and the listener objects are created with this screen.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.weltevik.dzh.R;

import java.util.Vector;

public class FundRiskEvaluation extends WindowsManager {
   private int type;
   /**
    * Number of questions requested, sent in field "1353".
    */
   private int questionCount;
   RequestPacket request;
   /**
    * Index of the question to show next; showQuestion scores the previous choice only when this
    * index is between 1 and the number of questions.
    */
   int questionIndex;
   /**
    * Risk capability of the chosen grade, sent in field "1322" on submit.
    */
   private int minScore;
   private TextView questionView;
   private RadioGroup answerGroup;
   private Button nextButton;
   private Button returnButton;
   private int totalScore;
   /**
    * Score and option index of the current choice; showQuestion sets selectedScore to the first
    * option's score when it shows a question.
    */
   int selectedScore;
   int selectedIndex;
   Vector answerButtons;
   /**
    * Set once the questions have been read, so that initData requests the grade table exactly
    * once.
    */
   private Boolean pendingLoad;
   /**
    * Selects the recalculate form of the submitted text and the default-type result screen.
    */
   private Boolean recalculate;
   /**
    * [0] is the question text field and [1] is the option count field; the option text and score
    * fields are worked out from [0] with shiftCode.
    */
   String[] questionKeys;
   String[] answerKeys;
   /**
    * Holds the scores of the options on screen, one slot per radio button, so a question can have
    * at most ten options.
    */
   int[] optionScores;
   /**
    * One entry per answered question, such as "A(3);C(1);".
    */
   private StringBuilder answerTrail;
   Boolean answered;
   private String resultText;
   private String riskType;
   /**
    * Grades from the tag-1 reply; questions below come from the tag-2 reply.
    */
   private Vector levels;
   private Vector questions;

   public FundRiskEvaluation() {
      this.type = 0;
      this.questionCount = 30;
      this.questionIndex = 0;
      this.minScore = 0;
      this.totalScore = 0;
      this.selectedScore = 0;
      this.selectedIndex = 0;
      this.answerButtons = new Vector();
      this.pendingLoad = Boolean.valueOf(false);
      this.recalculate = Boolean.valueOf(false);
      this.questionKeys = new String[]{"1360", "1381"};
      this.answerKeys = new String[]{"1322", "1336", "1354", "1355"};
      this.optionScores = new int[10];
      this.answerTrail = new StringBuilder();
      this.answered = Boolean.valueOf(false);
      this.levels = new Vector();
      this.questions = new Vector();
   }

   private void submitEvaluation() {
      // Nothing is sent while the total score is still 0.
      if(this.totalScore == 0) {
         this.showAlertDialog("未做任何题目，无法提交");
      } else {
         // Submission query "12068" with field "1334" set to 0.
         TradePacket loginRequest = TradeDict.buildQuery("12068").put("1334", 0);
         StringBuilder info = new StringBuilder();
         // Recalculate form is "index,trail,score, ," using questionIndex as the count, and
         // minScore becomes the lowest capability among all grades. Example: capabilities 3, 1 and
         // 5 give 1.
         if(this.recalculate.booleanValue()) {
            if(this.totalScore == 0) {
               this.resultText = "0,,0,, ";
               info.append(this.resultText);
            } else {
               info.append(new StringBuilder(String.valueOf(this.questionIndex)).append(",").toString());
               info.append(new StringBuilder(String.valueOf(this.answerTrail.toString())).append(",").toString());
               info.append(new StringBuilder(String.valueOf(this.totalScore)).append(",").toString());
               info.append(" ,");
            }

            int n = this.levels.size();

            for(int i = 0; i < n; ++i) {
               if(i == 0) {
                  this.minScore = ((FundRiskGrade)this.levels.get(i)).riskCapability;
               } else {
                  this.minScore = Math.min(((FundRiskGrade)this.levels.get(i)).riskCapability, this.minScore);
               }
            }
         } else {
            // Normal form. Example: two questions answered A for 3 and B for 2 give
            // "2,A(3);B(2);,5,A,".
            info.append(new StringBuilder(String.valueOf(this.questions.size())).append(",").toString());
            info.append(new StringBuilder(String.valueOf(this.answerTrail.toString())).append(",").toString());
            info.append(new StringBuilder(String.valueOf(this.totalScore)).append(",").toString());
            info.append("A,");
         }

         // The text goes in field "1333" and minScore in "1322"; tag 9 routes the reply.
         TradePacket submitPacket = loginRequest.put("1333", info.toString()).put("1322", this.minScore);
         TradePacket2 packet = new TradePacket2(submitPacket.toBytes());
         this.request = new RequestPacket(new TradePacket2[]{packet}, 21000, this.screenId);
         this.sendRequestWithDialog(this.request, 9);
      }

   }

   final void restart() {
      // Submits in the recalculate form; the tag-9 reply then shows the default risk type screen.
      this.recalculate = Boolean.valueOf(true);
      this.submitEvaluation();
   }

   final void showQuestion() {
      // The letter is 65 plus the index, so index 0 gives 'A' and index 2 gives 'C'.
      if(this.questionIndex > 0 && this.questionIndex <= this.questions.size()) {
         this.totalScore += this.selectedScore;
         this.answerTrail.append((char)(65 + this.selectedIndex));
         this.answerTrail.append("(");
         this.answerTrail.append(this.selectedScore);
         this.answerTrail.append(");");
      }

      // Centres use integer division, and a tie keeps the earlier grade because only a strictly
      // smaller distance replaces it. Example: total 12 with grades 0–10 (centre 5, distance 7)
      // and 11–20 (centre 15, distance 3) picks the second.
      if(this.questions.size() <= this.questionIndex) {
         // All questions answered: pick the grade whose score range centre is closest to the total
         String riskName = "";
         int min = 0;

         for(int i = 0; i < this.levels.size(); ++i) {
            FundRiskGrade grade = (FundRiskGrade)this.levels.get(i);
            if(grade != null) {
               if(i == 0) {
                  min = Math.abs(this.totalScore - (grade.minGrade + grade.maxGrade) / 2);
                  this.minScore = grade.riskCapability;
                  riskName = grade.riskName;
               } else if(min > Math.abs(this.totalScore - (grade.minGrade + grade.maxGrade) / 2)) {
                  min = Math.abs(this.totalScore - (grade.minGrade + grade.maxGrade) / 2);
                  this.minScore = grade.riskCapability;
                  riskName = grade.riskName;
               }
            }
         }

         this.riskType = riskName;
         Bundle bundle = new Bundle();
         Intent intent = new Intent();
         // The result screen gets the total and "(capability)name", for example "(2)" followed by
         // the grade name.
         bundle.putInt("type", WarnActivity.TYPE_RISK_RESULT);
         bundle.putInt("evaluation_grade", this.totalScore);
         bundle.putString("risk_type", "(" + this.minScore + ")" + riskName);
         intent.putExtras(bundle);
         intent.setClass(this, WarnActivity.class);
         // Request code 110 is matched in onActivityResult.
         this.startActivityForResult(intent, 110);
         // The toast is shown only when AppGlobals.ready is set.
         if(AppGlobals.ready) {
            Toast.makeText(this, "您的风险测评得分为：" + this.totalScore + "\n" + "基金风险承受能力类型为： " + "(" + this.minScore + ")" + riskName, Toast.LENGTH_SHORT).show();
         }

      } else {
         // Options fill the radio buttons in order, so option j appears on button j.
         FundRiskQuestion question = (FundRiskQuestion)this.questions.get(this.questionIndex);
         if(question != null) {
            this.questionView.setText(question.questionText);
            int j = 0;
            int i = 0;

            while(i < question.optionTexts.size()) {
               if(!this.answered.booleanValue()) {
                  this.answered = Boolean.valueOf(true);
               }

               String option = (String)question.optionTexts.get(i);
               String score = (String)question.optionValues.get(i);
               // A score that is not a number throws NumberFormatException.
               this.optionScores[j] = Integer.parseInt(score);
               ((RadioButton)this.answerButtons.get(j)).setVisibility(View.VISIBLE);
               ((RadioButton)this.answerButtons.get(j++)).setText(option);
               ++i;
            }

            // Buttons past the last option are hidden.
            while(j < this.answerButtons.size()) {
               RadioButton button = (RadioButton)this.answerButtons.get(j);
               if(button != null) {
                  button.setVisibility(View.GONE);
               }

               ++j;
            }

            ((RadioButton)this.answerButtons.get(0)).setChecked(true);
            // The first option is checked by default, so moving on without a tap counts its score.
            this.selectedScore = this.optionScores[0];
         }

      }
   }

   // Risk type name of the grade whose score range centre is closest to zero
   private String defaultRiskType() {
      // Uses the same nearest-centre rule and tie rule as showQuestion, with a total of 0; with no
      // grades it returns "".
      String result = "";
      int min = 0;

      for(int i = 0; i < this.levels.size(); ++i) {
         FundRiskGrade grade = (FundRiskGrade)this.levels.get(i);
         if(grade != null) {
            if(i == 0) {
               min = Math.abs(0 - (grade.minGrade + grade.maxGrade) / 2);
               result = grade.riskName;
            } else if(min > Math.abs(0 - (grade.minGrade + grade.maxGrade) / 2)) {
               min = Math.abs(0 - (grade.minGrade + grade.maxGrade) / 2);
               result = grade.riskName;
            }
         }
      }

      return result;
   }

   // Next field code: +1 for the next option text, +10 for that option's score
   private static String shiftCode(String code, Boolean large) {
      // Example: from "1360" the loop in onPacketReceived reads option texts "1361", "1362" and
      // their scores "1371", "1372". A code that is not a number throws NumberFormatException.
      int num = Integer.parseInt(code);
      if(large.booleanValue()) {
         num += 10;
      } else {
         ++num;
      }

      return String.valueOf(num);
   }

   @Override
   public final void initLayout() {
      // screenId must be set before the question request is built.
      this.screenId = 3201;
      this.setContentView(R.layout.trade_fundrisk_evaluation);
      this.questionView = (TextView)this.findViewById(R.id.tvQuestion);
      TextView textSize = this.questionView;
      // The current size is read in pixels and passed with 2 added to setTextSize, which takes
      // scaled-pixel units.
      textSize.setTextSize(textSize.getTextSize() + 2.0F);
      this.answerGroup = (RadioGroup)this.findViewById(R.id.ansRadioGroup);
      // The order of the ten buttons is the option order used by showQuestion and the optionScores
      // indices.
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns0));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns1));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns2));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns3));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns4));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns5));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns6));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns7));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns8));
      this.answerButtons.add((RadioButton)this.findViewById(R.id.radioAns9));
      this.answerGroup.setOnCheckedChangeListener(new FundRiskAnswerListener(this));
      this.nextButton = (Button)this.findViewById(R.id.btnNext);
      this.nextButton.setOnClickListener(new FundRiskNextListener(this));
      this.returnButton = (Button)this.findViewById(R.id.btnReturn);
      this.returnButton.setOnClickListener(new FundRiskSubmitListener(this));
      // Question query "12076" sends the type (0) in field "1352" and the count in "1353"; tag 2
      // routes the reply.
      TradePacket question = TradeDict.buildQuery("12076").put("1352", this.type).put("1353", this.questionCount);
      TradePacket2 loading = new TradePacket2(question.toBytes());
      this.request = new RequestPacket(new TradePacket2[]{loading}, 21000, this.screenId);
      this.sendRequestWithDialog(this.request, 2);
   }

   @Override
   public final void onOptionItem(int itemId) {
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
      TradePacket2[] packets = response.getTradePackets();
      // No packets means a failed connection; only a toast is shown.
      if(packets == null) {
         Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         TradePacket packet = TradePacket.parse(packets[0].getData());
         // A failed reply shows the server message for any tag.
         if(!packet.isSuccess()) {
            Toast toast = Toast.makeText(this, packet.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            if(response.getCode() == 2) {
               int count = packet.getRowCount();

               for(int row = 0; row < count; ++row) {
                  FundRiskQuestion question = new FundRiskQuestion(this);
                  question.questionText = packet.getString(row, this.questionKeys[0]);
                  // The option count field must hold a number, or parseInt throws.
                  question.optionCount = Integer.parseInt(packet.getString(row, this.questionKeys[1]));
                  int i = 0;
                  int max = question.optionCount;
                  String lastOption = this.questionKeys[0];

                  while(i < max) {
                     lastOption = shiftCode(lastOption, Boolean.valueOf(false));
                     String lastValue = shiftCode(lastOption, Boolean.valueOf(true));
                     question.optionTexts.add(packet.getString(row, lastOption));
                     question.optionValues.add(packet.getString(row, lastValue));
                     ++i;
                  }

                  this.questions.add(question);
               }

               // The first question is shown only when at least one row arrived.
               if(count > 0) {
                  this.showQuestion();
               }

               // Makes initData request the grade table.
               this.pendingLoad = Boolean.valueOf(true);
               return;
            }

            if(response.getCode() == 1) {
               int count = packet.getRowCount();
               // With no grades, a dialog lets the user leave the test; the loop below then does
               // nothing.
               if(count == 0) {
                  (new AlertDialog.Builder(this)).setTitle("提示").setMessage("未取到风险等级标准").setPositiveButton("退出评测", new FundRiskExitListener(this)).show();
               }

               for(int row = 0; row < count; ++row) {
                  FundRiskGrade grade = new FundRiskGrade(this);
                  // answerKeys give capability, name, minimum score and maximum score, in that
                  // order.
                  grade.riskCapability = packet.getInt(row, this.answerKeys[0]);
                  grade.riskName = packet.getString(row, this.answerKeys[1]);
                  grade.minGrade = packet.getInt(row, this.answerKeys[2]);
                  grade.maxGrade = packet.getInt(row, this.answerKeys[3]);
                  this.levels.add(grade);
               }
            } else if(response.getCode() == 9) {
               String submitResult = null;
               String riskName = null;
               String resultInfo = null;
               int num = packet.getRowCount();
               // The result fields come from the first row only; with no rows submitResult stays
               // null and a retry toast is shown.
               if(num > 0) {
                  submitResult = packet.getString(0, "1208");
                  resultInfo = packet.getString(0, "1322");
                  riskName = packet.getString(0, "1336");
               }

               if(submitResult == null) {
                  Toast.makeText(this, "未能成功设置评级结果，请重试。", Toast.LENGTH_SHORT).show();
               } else {
                  // The outcome is stored in FundMenu's static fields, with the score as text.
                  FundMenu.riskScore = String.valueOf(this.totalScore);
                  FundMenu.riskLevelCode = resultInfo;
                  FundMenu.riskLevelName = riskName;
                  Bundle bundle = new Bundle();
                  Intent intent = new Intent();
                  // The recalculate form shows the default risk type; the normal form shows the
                  // server's submit result.
                  if(this.recalculate.booleanValue()) {
                     bundle.putInt("type", WarnActivity.TYPE_RISK_DEFAULT);
                     bundle.putString("default_risk_type", this.defaultRiskType());
                  } else {
                     bundle.putInt("type", WarnActivity.TYPE_RISK_SUBMIT);
                     bundle.putString("submit_result", submitResult);
                  }

                  intent.putExtras(bundle);
                  intent.setClass(this, WarnActivity.class);
                  this.startActivity(intent);
               }

               // The screen closes after any tag-9 reply that parsed as a success.
               this.finish();
            }
         }
      }
   }

   @Override
   public final void initData() {
      // Runs only once, after the questions have loaded.
      if(this.pendingLoad.booleanValue()) {
         TradePacket request = TradeDict.buildQuery("12078");
         TradePacket2 packet = new TradePacket2(request.toBytes());
         this.request = new RequestPacket(new TradePacket2[]{packet}, 21000, this.screenId);
         this.sendRequestWithDialog(this.request, 1);
         this.pendingLoad = Boolean.valueOf(false);
      }

   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK; a true "confirm" extra submits the answers, and any other value submits
      // in the recalculate form.
      if(requestCode == 110 && resultCode == -1) {
         Bundle bundle = data.getExtras();
         boolean result = bundle.getBoolean("confirm");
         if(Boolean.valueOf(result).booleanValue()) {
            this.submitEvaluation();
         } else {
            this.restart();
         }
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }
}
