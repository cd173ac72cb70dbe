/*
 * Screen for placing a fund subscription (type 0) or redemption (type 1) order, with the type and
 * title passed in as extras by start. requestCodeInfo sends function 11102 for the entered code.
 * Its 11103 reply fills the fund name and picks an account, then sends 12124, whose 12125 reply
 * fills the available amount and, for redemptions, the upper limit. showConfirmDialog shows the
 * order for confirmation, submitEntrust sends it as 12342, and a 12343 reply shows the contract
 * number. The account choice relies on TradeDict.shareholderRows, whose row index matches the
 * spinner position.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class TianFuFundEntrust extends WindowsManager {
   private CustomTitle titleBar;
   Spinner accountSpinner;
   TextView nameText;
   EditText codeEdit;
   private EditText canEdit;
   EditText limitEdit;
   private TextView limitText;
   EditText operateEdit;
   private TextView operateText;
   private Button confirmButton;
   private Button clearButton;
   private TextView codeText;
   /**
    * Title text for both the title bar and the confirmation dialog.
    */
   String entrustName;
   /**
    * Order type read from the extras: 0 or 1 picks the labels, the dialog text and the codes sent.
    * It stays 0 when the intent has no extras.
    */
   int entrustType;

   // Account row belonging to the selected spinner entry.
   final String[] getSelectedAccount() {
      String[] row;
      // ArrayAdapter uses the position as the item id, and initLayout fills the adapter in
      // shareholderRows order, so this index points at the matching row.
      int position = (int)this.accountSpinner.getSelectedItemId();
      // With no shareholder rows, three empty strings are returned so callers reading columns 0
      // and 1 still get values.
      if(TradeDict.shareholderRows.length == 0) {
         row = new String[]{"", "", ""};
      } else {
         row = TradeDict.shareholderRows[position];
      }

      return row;
   }

   /**
    * Opens the screen only when TradeDict has data; otherwise TradeDict's risk warning is shown
    * and nothing opens. The extra keys must match the ones initLayout reads.
    */
   public static void start(WindowsManager manager, int type, String name) {
      if(!TradeDict.hasData()) {
         TradeDict.showRiskWarn(manager);
      } else {
         Bundle bundle = new Bundle();
         bundle.putInt("mARK_ID", type);
         bundle.putString("mARK_name", name);
         manager.startScreenWithExtras(TianFuFundEntrust.class, bundle);
      }

   }

   // Looks up the fund behind the entered code.
   static void requestCodeInfo(TianFuFundEntrust entrust) {
      entrust.getSelectedAccount();
      String code = entrust.codeEdit.getText().toString();
      // Query 11102 carries the code under key 1036 and "0" under 1003. It is sent with request
      // code 0 and no dialog, and the reply arrives in onPacketReceived as 11103.
      TradePacket query = TradeDict.buildQuery(String.valueOf(11102)).put("1003", "0").put("1036", code);
      TradePacket2[] packets = new TradePacket2[]{new TradePacket2(query.toBytes())};
      entrust.sendRequestWithOptionalDialog(false, new RequestPacket(packets, 21000, entrust.screenId), 0);
   }

   /**
    * Clears only the fields filled by replies and keeps the entered code. The name is reset to
    * four tab characters rather than an empty string.
    */
   static void clearQueryResult(TianFuFundEntrust entrust) {
      entrust.limitEdit.setText("");
      entrust.nameText.setText("\t\t\t\t");
      entrust.operateEdit.setText("");
   }

   static void showConfirmDialog(TianFuFundEntrust entrust) {
      String message;
      // The two branches differ only in the amount label. Any other type gives an empty message,
      // though the dialog still shows the title.
      if(entrust.entrustType == 0) {
         StringBuilder builder = new StringBuilder();
         String account = entrust.accountSpinner.getSelectedItem().toString();
         String code = entrust.codeEdit.getText().toString();
         String amount = entrust.operateEdit.getText().toString();
         builder.append("股东帐号：").append(account).append("\n");
         builder.append("基金代码：").append(code).append("\n");
         builder.append("申购份额：").append(amount).append("\n");
         message = builder.toString();
      } else if(entrust.entrustType == 1) {
         StringBuilder builder = new StringBuilder();
         String account = entrust.accountSpinner.getSelectedItem().toString();
         String code = entrust.codeEdit.getText().toString();
         String amount = entrust.operateEdit.getText().toString();
         builder.append("股东帐号：").append(account).append("\n");
         builder.append("基金代码：").append(code).append("\n");
         builder.append("赎回份额：").append(amount).append("\n");
         message = builder.toString();
      } else {
         message = "";
      }

      // Confirm and cancel are handled by listener objects that hold this screen.
      new AlertDialog.Builder(entrust).setTitle(entrust.entrustName).setMessage(message)
            .setPositiveButton(R.string.confirm, new TianFuFundConfirmListener(entrust))
            .setNegativeButton(R.string.cancel, new TianFuFundCancelListener(entrust)).show();
   }

   /**
    * Same reset as clearQueryResult, plus the code field.
    */
   static void clearInput(TianFuFundEntrust entrust) {
      entrust.codeEdit.setText("");
      entrust.limitEdit.setText("");
      entrust.nameText.setText("\t\t\t\t");
      entrust.operateEdit.setText("");
   }

   // Sends the subscription or redemption order.
   static void submitEntrust(TianFuFundEntrust entrust) {
      String[] account = entrust.getSelectedAccount();
      String code = entrust.codeEdit.getText().toString();
      // The type is sent as its decimal text, "0" or "1", under key 1026.
      String type = Functions.nullToEmpty(String.valueOf(entrust.entrustType));
      String amount = entrust.operateEdit.getText().toString();
      // account[0] goes under 1021 and account[1] under 1019, the same columns onPacketReceived
      // uses when it picks an account.
      TradePacket request = TradeDict.buildQuery(String.valueOf(12342)).put("1906", "1")
            .put("1026", type).put("1021", account[0]).put("1019", account[1])
            .put("1036", code).put("1040", amount).put("1945", "1");
      TradePacket2[] packets = new TradePacket2[]{new TradePacket2(request.toBytes())};
      // Request code 3 matters: onPacketReceived shows a failed reply's message only for this
      // code, so a failed order raises an alert while a failed lookup stays silent.
      entrust.sendRequestWithDialog(new RequestPacket(packets, 21000, entrust.screenId), 3);
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void initData() {
   }

   @Override
   public final void initLayout() {
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.entrustType = extras.getInt("mARK_ID");
         this.entrustName = extras.getString("mARK_name");
      }

      this.setContentView(R.layout.trade_etffund_entrust);
      this.titleBar = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.accountSpinner = (Spinner)this.findViewById(R.id.accountSpinner);
      this.nameText = (TextView)this.findViewById(R.id.codeNameText);
      this.codeEdit = (EditText)this.findViewById(R.id.codeEdit);
      this.canEdit = (EditText)this.findViewById(R.id.canEdit);
      this.limitEdit = (EditText)this.findViewById(R.id.limitEidt);
      this.limitText = (TextView)this.findViewById(R.id.limitText);
      this.operateEdit = (EditText)this.findViewById(R.id.operateEidt);
      this.operateText = (TextView)this.findViewById(R.id.operateText);
      this.confirmButton = (Button)this.findViewById(R.id.confrimBtn);
      this.clearButton = (Button)this.findViewById(R.id.clearBtn);
      this.codeText = (TextView)this.findViewById(R.id.codeText);
      this.codeText.setText("基金代码：");
      this.titleBar.setTitle(this.entrustName);
      // A type other than 0 or 1 keeps whatever labels the layout defines.
      if(this.entrustType == 0) {
         this.limitText.setText("每份净值：");
         this.operateText.setText("申购份额：");
         this.confirmButton.setText("申购");
      } else if(this.entrustType == 1) {
         this.limitText.setText("赎回上限：");
         this.operateText.setText("赎回份额：");
         this.confirmButton.setText("赎回");
      }

      // The spinner lists column 1 of each shareholder row, in row order.
      String[] accounts = new String[TradeDict.shareholderRows.length];

      for(int i = 0; i < accounts.length; ++i) {
         accounts[i] = TradeDict.shareholderRows[i][1];
      }

      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.accountSpinner.setAdapter(adapter);
      this.codeEdit.addTextChangedListener(new TianFuFundCodeWatcher(this));
      this.confirmButton.setOnClickListener(new TianFuFundSubmitListener(this));
      this.clearButton.setOnClickListener(new TianFuFundRefreshListener(this));
   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   public final void onOptionItem(int item) {
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
      TradePacket2[] packets = response.getTradePackets();
      // Responses with code -1369 are ignored entirely.
      if(response.getCode() != -1369) {
         TradePacket packet = TradePacket.parse(packets[0].getData());
         if(!packet.isSuccess()) {
            // Failures are reported only for the order request (code 3). Replies to the code
            // lookups that fail change nothing.
            if(response.getCode() == 3) {
               this.showAlertDialog(packet.getMessage());
            }
         } else {
            String funcId = packet.getFunctionId();
            if(funcId.equals(String.valueOf(11103))) {
               String market = packet.getString(0, "1021");
               int count = TradeDict.shareholderRows.length;

               // Rows whose column 0 equals the market value from 1021 are selected in turn. The
               // first match whose column 2 is "1" wins and ends the loop, otherwise the last
               // match stays selected. Example: rows 1 and 3 match with no flag, so row 3 is
               // chosen; if row 1 is flagged, row 1 is chosen.
               for(int i = 0; i < count; ++i) {
                  if(TradeDict.shareholderRows[i][0].equals(market)) {
                     String defaultFlag = TradeDict.shareholderRows[i][2];
                     if(defaultFlag != null && defaultFlag.equals("1")) {
                        this.accountSpinner.setSelection(i);
                        break;
                     }

                     this.accountSpinner.setSelection(i);
                  }
               }

               String fundName = packet.getString(0, "1037");
               this.nameText.setText(fundName);
               // The net value is filled only for subscriptions. For redemptions this field gets
               // the upper limit from the 12125 reply.
               if(this.entrustType == 0) {
                  String netValue = packet.getString(0, "1178");
                  this.limitEdit.setText(netValue);
               }

               // The account is read after the selection above, so the follow-up query uses the
               // matched account.
               String[] account = this.getSelectedAccount();
               String code = this.codeEdit.getText().toString();
               String entrustCode = "";
               // Entrust code "34" for type 0 and "35" for type 1; other types send an empty code.
               if(this.entrustType == 0) {
                  entrustCode = "34";
               } else if(this.entrustType == 1) {
                  entrustCode = "35";
               }

               TradePacket query = TradeDict.buildQuery(String.valueOf(12124))
                     .put("1026", entrustCode)
                     .put("1021", account[0])
                     .put("1019", account[1])
                     .put("1036", code)
                     .put("1041", "")
                     .put("1221", "")
                     .put("1028", "0")
                     .put("1906", "");
               TradePacket2[] requestPackets = new TradePacket2[]{new TradePacket2(query.toBytes())};
               // Sent with request code 2 and no dialog; its reply is handled as 12125 below.
               sendRequestWithOptionalDialog(false, new RequestPacket(requestPackets, 21000, this.screenId), 2);
            } else if(funcId.equals(String.valueOf(12125))) {
               // The upper limit from 1462 is shown only for redemptions, while the available
               // amount from 1078 is filled for both types.
               if(this.entrustType == 1) {
                  String upperLimit = packet.getString(0, "1462");
                  this.limitEdit.setText(upperLimit);
               }

               String available = packet.getString(0, "1078");
               this.canEdit.setText(available);
            } else if(funcId.equals(String.valueOf(12343))) {
               // The contract number comes from key 1042 of the first row.
               String contractNo = packet.getString(0, "1042");
               this.showWarnDialog("　　委托请求提交成功。合同号为：" + contractNo);
            }
         }
      }

   }

   @Override
   public final void releaseResources() {
   }
}
