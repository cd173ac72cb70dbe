/*
 * Order screen for the ETF operation named by OPERATE_NAMES[entrustType], where index 1 is
 * redemption. requestCodeInfo sends an 11102 lookup tagged 0 for the typed code. Its reply selects
 * the matching shareholder account, fills the name and, for non-redemptions, the 1178 value, then
 * sends a 12124 query tagged 2. That second reply fills the available amount and, for redemptions,
 * the limit field. showConfirmDialog summarizes the order, and submitEntrust sends the 12342 order
 * tagged 3, whose reply shows the contract number. The account spinner lists column 1 of
 * TradeDict.shareholderRows, so its position doubles as a row index into that table.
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
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class ETFFundEntrust extends WindowsManager {
   /**
    * entrustType indexes this array, so only 0 to 2 are valid; a larger mARK_ID throws in
    * initLayout.
    */
   private static final String[] OPERATE_NAMES = {"申购", "赎回", "认购"};
   private Spinner accountSpinner;
   private TextView nameText;
   EditText codeEdit;
   private EditText canEdit;
   private EditText limitEdit;
   EditText shareEdit;
   private String entrustName;
   /**
    * Stays 0 when the screen starts without extras.
    */
   private int entrustType;

   private String[] selectedAccount() {
      // With no shareholder rows, three empty strings are returned so requests can still be built.
      // Otherwise the spinner item id is used as the row index, which for an ArrayAdapter equals
      // the position.
      return TradeDict.shareholderRows.length == 0 ? new String[]{"", "", ""} : TradeDict.shareholderRows[(int)this.accountSpinner.getSelectedItemId()];
   }

   public static void openEntrust(WindowsManager manager, int type, String name) {
      // Opens the screen only when TradeDict has data; otherwise the risk warning is shown
      // instead.
      if(!TradeDict.hasData()) {
         TradeDict.showRiskWarn(manager);
      } else {
         Bundle bundle = new Bundle();
         bundle.putInt("mARK_ID", type);
         bundle.putString("mARK_name", name);
         manager.startScreenWithExtras(ETFFundEntrust.class, bundle);
      }
   }

   static void requestCodeInfo(ETFFundEntrust entrust) {
      TradePacket query = TradeDict.buildQuery("11102").put("1003", "0").put("1036", entrust.codeEdit.getText().toString());
      // Sent without a progress dialog; the reply arrives tagged 0.
      entrust.sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[]{new TradePacket2(query.toBytes())}, 21000, entrust.screenId), 0);
   }

   static void clearQueryResult(ETFFundEntrust entrust) {
      entrust.limitEdit.setText("");
      entrust.canEdit.setText("");
      entrust.nameText.setText("\t\t\t\t");
      entrust.shareEdit.setText("");
   }

   static void showConfirmDialog(ETFFundEntrust entrust) {
      String message = "股东帐号：" + entrust.accountSpinner.getSelectedItem() + "\n基金代码：" + entrust.codeEdit.getText()
            + "\n" + OPERATE_NAMES[entrust.entrustType] + "份额：" + entrust.shareEdit.getText() + "\n";
      new AlertDialog.Builder(entrust).setTitle(entrust.entrustName).setMessage(message)
            .setPositiveButton(R.string.confirm, new EtfConfirmListener(entrust))
            .setNegativeButton(R.string.cancel, new EtfDismissListener(entrust)).show();
   }

   static void clearInput(ETFFundEntrust entrust) {
      entrust.codeEdit.setText("");
      clearQueryResult(entrust);
   }

   static void submitEntrust(ETFFundEntrust entrust) {
      String[] account = entrust.selectedAccount();
      // Field 1026 carries entrustType as text, and fields 1021 and 1019 carry columns 0 and 1 of
      // the chosen account row.
      TradePacket request = TradeDict.buildQuery("12342").put("1906", "1")
            .put("1026", String.valueOf(entrust.entrustType)).put("1021", account[0]).put("1019", account[1])
            .put("1036", entrust.codeEdit.getText().toString()).put("1040", entrust.shareEdit.getText().toString()).put("1945", "1");
      entrust.sendRequestWithDialog(new RequestPacket(new TradePacket2[]{new TradePacket2(request.toBytes())}, 21000, entrust.screenId), 3);
   }

   @Override
   public final void initLayout() {
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         // Without extras, entrustType stays 0 and entrustName stays null, and that null is then
         // used as the title.
         this.entrustType = extras.getInt("mARK_ID");
         this.entrustName = extras.getString("mARK_name");
      }
      this.setContentView(R.layout.trade_etffund_entrust);
      ((CustomTitle)this.findViewById(R.id.mainmenu_upbar)).setTitle(this.entrustName);
      this.accountSpinner = (Spinner)this.findViewById(R.id.accountSpinner);
      this.nameText = (TextView)this.findViewById(R.id.codeNameText);
      this.codeEdit = (EditText)this.findViewById(R.id.codeEdit);
      this.canEdit = (EditText)this.findViewById(R.id.canEdit);
      this.limitEdit = (EditText)this.findViewById(R.id.limitEidt);
      this.shareEdit = (EditText)this.findViewById(R.id.operateEidt);
      Button confirmButton = (Button)this.findViewById(R.id.confrimBtn);
      ((TextView)this.findViewById(R.id.codeText)).setText("基金代码：");
      ((TextView)this.findViewById(R.id.limitText)).setText(this.entrustType == 1 ? "赎回上限：" : "每份净值：");
      ((TextView)this.findViewById(R.id.operateText)).setText(OPERATE_NAMES[this.entrustType] + "份额：");
      confirmButton.setText(OPERATE_NAMES[this.entrustType]);
      // The spinner shows column 1 only, in table order, so position i is row i.
      String[] accounts = new String[TradeDict.shareholderRows.length];
      for(int i = 0; i < accounts.length; ++i) {
         accounts[i] = TradeDict.shareholderRows[i][1];
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.accountSpinner.setAdapter(adapter);
      this.codeEdit.addTextChangedListener(new EtfCodeWatcher(this));
      confirmButton.setOnClickListener(new EtfSubmitListener(this));
      ((Button)this.findViewById(R.id.clearBtn)).setOnClickListener(new EtfRefreshListener(this));
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
      TradePacket2[] packets = response.getTradePackets();
      // Replies coded -1369 and replies without packets are ignored.
      if(response.getCode() == -1369 || packets == null) {
         return;
      }
      TradePacket packet = TradePacket.parse(packets[0].getData());
      // Failures are shown only for the order reply (tag 3); a failed lookup or a failed 12124
      // query is silent.
      if(!packet.isSuccess()) {
         if(response.getCode() == 3) {
            this.showAlertDialog(packet.getMessage());
         }
      } else if(response.getCode() == 0) {
         String market = packet.getString(0, "1021");
         // Selects each row whose column 0 equals the returned market, and stops at the first of
         // those flagged "1" in column 2. With no flagged match, the last matching row stays
         // selected, so two matches flagged "0" leave index 1.
         for(int i = 0; i < TradeDict.shareholderRows.length; ++i) {
            if(TradeDict.shareholderRows[i][0].equals(market)) {
               this.accountSpinner.setSelection(i);
               if("1".equals(TradeDict.shareholderRows[i][2])) {
                  break;
               }
            }
         }
         this.nameText.setText(packet.getString(0, "1037"));
         // For every operation except redemption, the limit field shows field 1178 from the
         // lookup.
         if(this.entrustType != 1) {
            this.limitEdit.setText(packet.getString(0, "1178"));
         }
         String[] account = this.selectedAccount();
         // Field 1026 is "35" for a redemption and "34" otherwise. The account is read after the
         // selection change above.
         TradePacket query = TradeDict.buildQuery("12124").put("1026", this.entrustType == 1 ? "35" : "34")
               .put("1021", account[0]).put("1019", account[1]).put("1036", this.codeEdit.getText().toString())
               .put("1041", "").put("1221", "").put("1028", "0").put("1906", "");
         sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[]{new TradePacket2(query.toBytes())}, 21000, this.screenId), 2);
      } else if(response.getCode() == 2) {
         // Only redemptions take their limit from this reply.
         if(this.entrustType == 1) {
            this.limitEdit.setText(packet.getString(0, "1462"));
         }
         this.canEdit.setText(packet.getString(0, "1078"));
      } else if(response.getCode() == 3) {
         // Only a successful order reaches here, and its first row's field 1042 is shown.
         this.showWarnDialog("　　委托请求提交成功。合同号为：" + packet.getString(0, "1042"));
      }
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void initData() {
   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   public final void onOptionItem(int item) {
   }

   @Override
   public final void releaseResources() {
   }
}
