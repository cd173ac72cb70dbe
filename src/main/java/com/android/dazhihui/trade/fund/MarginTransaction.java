/*
 * Drives an Android screen for margin-trading orders, whose layout, request fields and result
 * handling are chosen by an integer mode read from the launching intent. initLayout binds the
 * views and takes two labels from MarginArrays. For each mode it sets up the account spinner, the
 * text watchers and the confirm listener. Those listeners call back into the static helpers here
 * (clearQuote, resetForm, showConfirmDialog, submitOrder) and into requestQuote. Requests go out
 * through sendRequestWithDialog with tag 2, 3 or 4, and onPacketReceived uses that tag: 2 fills
 * the quote fields, 3 fills the available amounts and 4 reports the order result. accountInfo,
 * stockCode and priceText are shared between these steps.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.CustomTitle;

public class MarginTransaction extends WindowsManager {
   Spinner accountSpinner;
   private TextView availableLabel;
   EditText availableEdit;
   private TextView buyPriceLabel;
   private TextView buyQtyLabel;
   /**
    * Mode from the intent extra "margin_trading_mark"; the cases used here are 101, 102, 201, 202
    * and 301 to 306, and every switch in the class branches on it.
    */
   int marginMode;
   String stockCode;
   String priceText;
   String quantityText;
   private String preselectAccount;
   private TextView spiLabel;
   private TextView codeLabel;
   EditText stockCodeEdit;
   EditText priceEdit;
   EditText quantityEdit;
   EditText stockNameEdit;
   private TextView needLabel;
   private EditText needEdit;
   private TextView alsoLabel;
   EditText alsoEdit;
   TextView swellLimitView;
   TextView dropLimitView;
   TextView buy1View;
   TextView sell1View;
   TextView stockNameLabel;
   private TextView sellLimitTitle;
   private TextView dropLimitTitle;
   private TextView buy1Title;
   private TextView sell1Title;
   private Button confirmButton;
   /**
    * Sent as field 1036 by requestMaxBuy and by the mode-101 and mode-102 quotes; it is never
    * reassigned here, so those requests carry an empty string unless other code sets it.
    */
   String entrustNo = "";
   /**
    * Field 1003 from the last tag-2 response; the mode-101 quote sends "0" while it is null, and
    * clearQuote and resetForm null it again.
    */
   String shareholderCode;
   /**
    * Holds the colour TextUtil.getColor gives for the last value coloured in onPacketReceived; it
    * is overwritten for the price, then the upper limit, then the lower limit.
    */
   private int priceColor = -1;
   /**
    * Formatted latest price from the tag-2 response; the mode-101 quote sends it as field 1041.
    */
   private String priceValue = "";
   /**
    * First label from MarginArrays.getLabels, used to build the price and quantity captions and
    * the dialog texts.
    */
   String tradeLabel;
   private String altLabel;
   /**
    * While false, a tag-2 response copies the quoted price into priceEdit; clearQuote and
    * resetForm set it back to false, and no line in this class sets it to true.
    */
   boolean priceFilled = false;
   int fundFlag;
   int spinnerIndex;
   /**
    * Set once a tag-2 response has filled the quote, so the next initData sends one more
    * requestQuote and then clears it.
    */
   private boolean pendingRefresh = false;
   /**
    * Selected shareholder row: index 0 is sent as field 1021 and index 1 as field 1019, and index
    * 1 is shown as the account. requestQuote is the only place in this class that assigns it.
    */
   String[] accountInfo;

   @Override
   public final void initLayout() {
      // getExtras can return null; the code reads the extras without a check, so the intent must
      // carry them.
      Bundle b = this.getIntent().getExtras();
      this.marginMode = b.getInt("margin_trading_mark");
      this.stockCode = b.getString("scode");
      this.preselectAccount = b.getString("saccount");
      this.setContentView(com.weltevik.dzh.R.layout.margin_transaction);
      ((CustomTitle)this.findViewById(com.weltevik.dzh.R.id.mainmenu_upbar)).setTitle(MarginArrays.getTitle(this.marginMode));
      this.spiLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_spistr);
      this.codeLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.mar_code);
      this.buyPriceLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_BuyPriceStr);
      this.buyQtyLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_BuyQuanyityStr);
      this.availableLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_CanStr);
      this.stockNameLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_StockNameStr);
      this.needLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_needstr);
      this.alsoLabel = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_alsostr);
      this.accountSpinner = (Spinner)this.findViewById(com.weltevik.dzh.R.id.margin_select);
      this.stockCodeEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_StockCode);
      this.priceEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_StockPrice);
      this.quantityEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_StockQuanyity);
      this.stockNameEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_StockName);
      this.availableEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_can);
      this.needEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_need);
      this.alsoEdit = (EditText)this.findViewById(com.weltevik.dzh.R.id.margin_also);
      this.swellLimitView = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_SwellLimit);
      this.dropLimitView = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_DropLimit);
      this.buy1View = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_Buy_1);
      this.sell1View = (TextView)this.findViewById(com.weltevik.dzh.R.id.margin_Sell_1);
      this.confirmButton = (Button)this.findViewById(com.weltevik.dzh.R.id.margin_certain);
      this.sellLimitTitle = (TextView)this.findViewById(com.weltevik.dzh.R.id.mar_strSellLimt);
      this.dropLimitTitle = (TextView)this.findViewById(com.weltevik.dzh.R.id.mar_strDropLimit);
      this.buy1Title = (TextView)this.findViewById(com.weltevik.dzh.R.id.mar_strBuy01);
      this.sell1Title = (TextView)this.findViewById(com.weltevik.dzh.R.id.mar_strSell01);
      String[] names = MarginArrays.getLabels(this.marginMode);
      this.tradeLabel = names[0];
      this.altLabel = names[1];
      // Modes 101 to 305 except 303 share the stock-order layout, 303 becomes a currency repayment
      // form and 306 gets its own setup. Any other value leaves the bare layout with no listeners.
      switch(this.marginMode) {
      case 101:
      case 102:
      case 201:
      case 202:
      case 301:
      case 302:
      case 304:
      case 305:
         this.buyPriceLabel.setText(this.tradeLabel + "价格");
         this.buyQtyLabel.setText(this.tradeLabel + "数量");
         this.availableLabel.setText(this.altLabel + "数量");
         // The spinner lists column 1 of each shareholder row, so spinner position i lines up with
         // TradeDict.shareholderRows[i], which getSelectedAccount relies on.
         String[] accountNames = new String[TradeDict.shareholderRows.length];

         for(int i = 0; i < accountNames.length; ++i) {
            accountNames[i] = TradeDict.shareholderRows[i][1];
         }

         ArrayAdapter<String> accountAdapter = new ArrayAdapter(this, 17367048, accountNames);
         accountAdapter.setDropDownViewResource(17367049);
         this.accountSpinner.setVisibility(1);
         this.accountSpinner.setAdapter(accountAdapter);
         this.accountSpinner.setOnItemSelectedListener(new MarginAccountListener(this));
         this.confirmButton.setOnClickListener(new MarginConfirmListener(this));
         // Codes are capped at six characters, the same length validateInput asks for.
         this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
         this.stockNameEdit.setFocusable(false);
         this.availableEdit.setFocusable(false);
         this.swellLimitView.setFocusable(false);
         this.dropLimitView.setFocusable(false);
         // The watcher is added before the preset code is written, so the setText below fires it
         // the same way typing would.
         this.stockCodeEdit.addTextChangedListener(new MarginCodeWatcher(this));
         if(this.stockCode != null && !this.stockCode.equals("")) {
            this.stockCodeEdit.setText(this.stockCode);
         }

         // The 201 and 202 orders send no price (query 12150 carries no field 1041), and
         // requestQuote returns at once for these modes, so the price and available rows are
         // hidden.
         if(201 == this.marginMode || 202 == this.marginMode) {
            this.availableLabel.setVisibility(View.GONE);
            this.availableEdit.setVisibility(View.GONE);
            this.buyPriceLabel.setVisibility(View.GONE);
            this.priceEdit.setVisibility(View.GONE);
         }
         break;
      // Repayment has no stock, so every stock field is hidden and the spinner offers one currency
      // entry.
      case 303:
         this.spiLabel.setText("币种");
         String[] forex = new String[]{"人民币"};
         ArrayAdapter<String> forexAdapter = new ArrayAdapter(this, 17367048, forex);
         forexAdapter.setDropDownViewResource(17367049);
         this.accountSpinner.setAdapter(forexAdapter);
         this.accountSpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
         this.codeLabel.setVisibility(View.GONE);
         this.stockCodeEdit.setVisibility(View.GONE);
         this.buyPriceLabel.setVisibility(View.GONE);
         this.priceEdit.setVisibility(View.GONE);
         this.buyQtyLabel.setVisibility(View.GONE);
         this.quantityEdit.setVisibility(View.GONE);
         this.stockNameLabel.setVisibility(View.GONE);
         this.stockNameEdit.setVisibility(View.GONE);
         this.swellLimitView.setVisibility(View.GONE);
         this.dropLimitView.setVisibility(View.GONE);
         this.buy1View.setVisibility(View.GONE);
         this.sell1View.setVisibility(View.GONE);
         this.sellLimitTitle.setVisibility(View.GONE);
         this.dropLimitTitle.setVisibility(View.GONE);
         this.buy1Title.setVisibility(View.GONE);
         this.sell1Title.setVisibility(View.GONE);
         this.availableLabel.setText("可用金额");
         this.availableEdit.setEnabled(false);
         this.needLabel.setVisibility(View.VISIBLE);
         this.needEdit.setVisibility(View.VISIBLE);
         this.needEdit.setEnabled(false);
         this.alsoLabel.setVisibility(View.VISIBLE);
         this.alsoEdit.setVisibility(View.VISIBLE);
         this.confirmButton.setOnClickListener(new RepayConfirmListener(this));
         // With no code to type, the amounts are requested straight away. requestQuote then reads
         // stockCode and priceText from the hidden, empty edit boxes.
         this.requestQuote();
         break;
      case 306:
         this.setupCashMode();
         break;
      default:
         break;
      }

   }

   /**
    * Mode 306 setup: it uses the same account list as the stock modes, but with the
    * return-specific listeners. It hides price and quantity and asks for the amount in alsoEdit,
    * which submitOrder sends as field 1040.
    */
   private void setupCashMode() {
      String[] accountNames = new String[TradeDict.shareholderRows.length];

      for(int i = 0; i < accountNames.length; ++i) {
         accountNames[i] = TradeDict.shareholderRows[i][1];
      }

      ArrayAdapter<String> accountAdapter = new ArrayAdapter(this, 17367048, accountNames);
      accountAdapter.setDropDownViewResource(17367049);
      this.accountSpinner.setVisibility(1);
      this.accountSpinner.setAdapter(accountAdapter);
      this.accountSpinner.setOnItemSelectedListener(new ReturnAccountListener(this));
      this.buyPriceLabel.setVisibility(View.GONE);
      this.priceEdit.setVisibility(View.GONE);
      this.buyQtyLabel.setVisibility(View.GONE);
      this.quantityEdit.setVisibility(View.GONE);
      this.availableLabel.setText("最大可还");
      this.availableEdit.setEnabled(false);
      this.alsoLabel.setVisibility(View.VISIBLE);
      this.alsoLabel.setText("还券数量");
      this.alsoEdit.setVisibility(View.VISIBLE);
      this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
      this.stockCodeEdit.addTextChangedListener(new ReturnCodeWatcher(this));
      // As in initLayout, the watcher is added first so a preset code from the intent triggers it.
      if(this.stockCode != null && !this.stockCode.equals("")) {
         this.stockCodeEdit.setText(this.stockCode);
      }

      this.confirmButton.setText("下单");
      this.confirmButton.setOnClickListener(new ReturnConfirmListener(this));
   }

   /**
    * Returns a shareholder row, or {"", ""} when there are none, so callers can always read
    * indices 0 and 1.
    */
   final String[] getSelectedAccount() {
      // An ArrayAdapter reports an item's position as its id. When nothing is selected,
      // AdapterView gives INVALID_ROW_ID (Long.MIN_VALUE), whose low 32 bits are zero, so the cast
      // yields row 0.
      int pos = (int)this.accountSpinner.getSelectedItemId();
      return TradeDict.shareholderRows.length == 0?new String[]{"", ""}:TradeDict.shareholderRows[pos];
   }

   /**
    * Applies only to the stock-order modes. It shows a toast and returns nothing, so submitOrder
    * goes on to build the packet after calling it.
    */
   final void validateInput() {
      switch(this.marginMode) {
      case 101:
      case 102:
      case 201:
      case 202:
      case 301:
      case 302:
      case 304:
      case 305:
         // The first message needs all three fields empty; "".equals on a null field is false. For
         // code "60051" (length 5) the first test fails and the length test shows the second
         // message. stockCode must be non-null here, which submitOrder ensures by reading it from
         // the edit box first.
         if("".equals(this.stockCode) && "".equals(this.quantityText) && "".equals(this.priceText)) {
            Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
         } else if(6 != this.stockCode.length()) {
            Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
         }
         break;
      default:
         break;
      }

   }

   /**
    * Builds the order summary and shows a confirm dialog whose positive button goes to
    * OrderConfirmListener. It reads accountInfo[1], so accountInfo must already be set.
    */
   static void showConfirmDialog(MarginTransaction transaction) {
      String account = "股东帐号：" + transaction.accountInfo[1] + "\n";
      String code = "股票代码：" + transaction.stockCodeEdit.getText().toString() + "\n";
      // stockNameLabel holds the stock name (field 1037) after a quote, while stockNameEdit holds
      // the price, so the name comes from the label.
      String name = "股票名称：" + transaction.stockNameLabel.getText().toString() + "\n";
      String quantity = transaction.tradeLabel + "数量：" + transaction.quantityEdit.getText().toString();
      // In mode 306 the amount lives in alsoEdit, not in the hidden quantity box.
      String amount = transaction.marginMode == 306
            ? transaction.tradeLabel + "数量：" + transaction.alsoEdit.getText().toString() : quantity;
      StringBuffer buffer = new StringBuffer();
      buffer.append(account);
      buffer.append(code);
      buffer.append(name);
      buffer.append(amount);
      // repayment mode only shows currency and amount
      if(transaction.marginMode == 303) {
         buffer = new StringBuffer();
         String currency = "币种：" + transaction.accountSpinner.getSelectedItem().toString() + "\n";
         String repay = "还款金额：" + transaction.alsoEdit.getText().toString() + "\n";
         buffer.append(currency);
         buffer.append(repay);
      }

      new AlertDialog.Builder(transaction).setTitle("您确认" + transaction.tradeLabel + "吗？")
            .setMessage(buffer.toString())
            .setPositiveButton(com.weltevik.dzh.R.string.confirm, new OrderConfirmListener(transaction))
            .setNegativeButton(com.weltevik.dzh.R.string.cancel, new OrderCancelListener(transaction)).show();
   }

   /**
    * Clears the quote-derived fields and the price and quantity, but keeps the stock code and
    * alsoEdit.
    */
   static void clearQuote(MarginTransaction transaction) {
      transaction.shareholderCode = null;
      transaction.priceFilled = false;
      transaction.priceEdit.setText("");
      transaction.quantityEdit.setText("");
      transaction.stockNameLabel.setText("股票名称");
      transaction.stockNameEdit.setText("");
      transaction.availableEdit.setText("");
      transaction.swellLimitView.setText("");
      transaction.dropLimitView.setText("");
      transaction.sell1View.setText("");
      transaction.buy1View.setText("");
   }

   /**
    * Reads the code, quantity and price from the form and builds one request for the current mode.
    * It sends that request with tag 4, so onPacketReceived reports the result and the contract
    * number. accountInfo must already hold a row.
    */
   static void submitOrder(MarginTransaction transaction) {
      transaction.stockCode = transaction.stockCodeEdit.getText().toString();
      transaction.quantityText = transaction.quantityEdit.getText().toString();
      transaction.priceText = transaction.priceEdit.getText().toString();
      TradePacket packet = null;
      switch(transaction.marginMode) {
      // Modes 101 and 102 use query 12134 with 1026 = 0 or 1. Modes 201 and 202 use 12150 with
      // 1026 = 1 or 2. Modes 301, 304, 302, 305, 303 and 306 use 12026 with 1026 = 1, 2, 3, 4, 5
      // and 6.
      case 101:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12134").put("1026", "0").put("1019", transaction.accountInfo[1]).put("1003", "")
               .put("1036", transaction.stockCode).put("1041", transaction.priceText).put("1040", transaction.quantityText)
               .put("1021", transaction.accountInfo[0]);
         break;
      case 102:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12134").put("1026", "1").put("1019", transaction.accountInfo[1]).put("1003", "")
               .put("1036", transaction.stockCode).put("1041", transaction.priceText).put("1040", transaction.quantityText)
               .put("1021", transaction.accountInfo[0]);
         break;
      case 201:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12150").put("1026", "1").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1040", transaction.quantityText);
         break;
      case 202:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12150").put("1026", "2").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1040", transaction.quantityText);
         break;
      case 301:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12026").put("1026", "1").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", transaction.priceText).put("1040", transaction.quantityText);
         break;
      case 302:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12026").put("1026", "3").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", transaction.priceText).put("1040", transaction.quantityText);
         break;
      case 303: {
         // The repayment amount from alsoEdit goes in field 1041, the price slot, and fundFlag is
         // always 0 here.
         String repayAmount = transaction.alsoEdit.getText().toString();
         transaction.fundFlag = 0;
         packet = TradeDict.buildQuery("12026").put("1026", "5").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", repayAmount).put("1040", transaction.quantityText).put("1028", 0)
               .put("1558", transaction.fundFlag);
         break;
      }
      case 304:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12026").put("1026", "2").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", transaction.priceText).put("1040", transaction.quantityText);
         break;
      case 305:
         transaction.validateInput();
         packet = TradeDict.buildQuery("12026").put("1026", "4").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", transaction.priceText).put("1040", transaction.quantityText);
         break;
      case 306: {
         // The number of shares to return goes in field 1040, with a fixed "0" as the price.
         String returnQuantity = transaction.alsoEdit.getText().toString();
         transaction.fundFlag = 0;
         packet = TradeDict.buildQuery("12026").put("1026", "6").put("1019", transaction.accountInfo[1])
               .put("1021", transaction.accountInfo[0]).put("1003", "").put("1036", transaction.stockCode)
               .put("1041", "0").put("1040", returnQuantity).put("1558", transaction.fundFlag);
         break;
      }
      default:
         break;
      }

      // The packet is wrapped in a single-element array; tag 4 routes the reply to the
      // order-result branch.
      TradePacket2[] requests = new TradePacket2[]{new TradePacket2(packet.toBytes())};
      transaction.sendRequestWithDialog(new RequestPacket(requests, 21000, transaction.screenId), 4);
   }

   /**
    * Like clearQuote, but it also clears the stock code and alsoEdit. In mode 303 it keeps
    * availableEdit, which shows the usable amount rather than a stock figure.
    */
   static void resetForm(MarginTransaction transaction) {
      transaction.shareholderCode = null;
      transaction.priceFilled = false;
      transaction.stockCodeEdit.setText("");
      transaction.priceEdit.setText("");
      transaction.quantityEdit.setText("");
      transaction.stockNameLabel.setText("股票名称");
      transaction.stockNameEdit.setText("");
      if(transaction.marginMode != 303) {
         transaction.availableEdit.setText("");
      }

      transaction.swellLimitView.setText("");
      transaction.dropLimitView.setText("");
      transaction.sell1View.setText("");
      transaction.buy1View.setText("");
      transaction.alsoEdit.setText("");
   }

   /**
    * Sends query 11102 with tag 2, so its reply goes through the same branch as a quote and fills
    * the quote fields.
    */
   public final void requestMaxBuy() {
      TradePacket tp = TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.entrustNo).put("1552", "1");
      TradePacket2[] requests = new TradePacket2[]{new TradePacket2(tp.toBytes())};
      RequestPacket packet = new RequestPacket(requests, 21000, this.screenId);
      this.sendRequestWithDialog(packet, 2);
   }

   /**
    * Asks for the available amount in the current mode and sends with tag 3. In 201 and 202 it
    * sends nothing and leaves accountInfo unchanged.
    */
   public final void requestQuote() {
      if(201 != this.marginMode && 202 != this.marginMode) {
         // Refreshes accountInfo from the spinner each time, so a later submitOrder uses the
         // account chosen at quote time.
         this.accountInfo = this.getSelectedAccount();
         TradePacket tp = null;
         switch(this.marginMode) {
         case 101:
            // Only mode 101 sends the stored quote price and shareholder code; 102 sends just the
            // account and entrustNo to query 12130.
            tp = TradeDict.buildQuery("11110").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1003", this.shareholderCode == null ? "0" : this.shareholderCode).put("1036", this.entrustNo)
                  .put("1041", this.priceValue).put("1078", "0").put("1247", "0").put("1552", "1");
            break;
         case 102:
            tp = TradeDict.buildQuery("12130").put("1019", this.accountInfo[1]).put("1036", this.entrustNo)
                  .put("1206", "0").put("1277", "1").put("1552", "1").put("1026", "2");
            break;
         case 301:
            // Modes 301 to 306 read the live code and price, and each sends field 1026 with the
            // same value it uses in submitOrder.
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "1").put("1552", "1");
            break;
         case 302:
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "3").put("1552", "1");
            break;
         case 303:
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "5").put("1552", "1");
            break;
         case 304:
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "2").put("1552", "1");
            break;
         case 305:
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "4").put("1552", "1");
            break;
         case 306:
            this.stockCode = this.stockCodeEdit.getText().toString();
            this.priceText = this.priceEdit.getText().toString();
            tp = TradeDict.buildQuery("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                  .put("1036", this.stockCode).put("1041", this.priceText).put("1026", "6").put("1552", "1");
            break;
         default:
            break;
         }

         // An unhandled mode leaves tp null, so toBytes would throw; only the modes listed above
         // reach this line safely.
         TradePacket2[] requests = new TradePacket2[]{new TradePacket2(tp.toBytes())};
         this.sendRequestWithDialog(new RequestPacket(requests, 21000, this.screenId), 3);
      }
   }

   @Override
   public final void onOptionItem(int id) {}

   @Override
   public final void buildOptionsMenu(Menu menu) {}

   @Override
   public final void onPacketReceived(NetworkResponse response) {
      // Replies are matched by the tag passed to sendRequestWithDialog. Code -1369 is skipped
      // entirely.
      TradePacket2[] results = response.getTradePackets();
      if(response.getCode() != -1369) {
         if(results == null) {
            // With no payload, only an order request (tag 4) gets a message, telling the user to
            // check today's orders.
            if(response.getCode() == 4) {
               Toast what = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
               what.setGravity(Gravity.CENTER, 0, 0);
               what.show();
            }
         } else {
            // Only the first packet is parsed, since each request here sends exactly one.
            TradePacket packet = TradePacket.parse(results[0].getData());
            if(response.getCode() == 2) {
               if(!packet.isSuccess()) {
                  this.showAlertDialog(packet.getMessage());
               } else if(packet.getRowCount() != 0) {
                  String shareholderId = packet.getString(0, "1021");
                  int length = TradeDict.shareholderRows.length;

                  // Selects each row whose column 0 matches field 1021, so the last match wins. A
                  // match flagged "1" in column 2 stops the search. For rows [A, A flagged "1",
                  // A], row 1 is chosen.
                  for(int i = 0; i < length; ++i) {
                     if(TradeDict.shareholderRows[i][0].equals(shareholderId)) {
                        String accountFlag = TradeDict.shareholderRows[i][2];
                        if(accountFlag != null && accountFlag.equals("1")) {
                           this.accountSpinner.setSelection(i);
                           break;
                        }

                        this.accountSpinner.setSelection(i);
                     }
                  }

                  // A preset account from the intent is applied last, so it overrides the match
                  // above.
                  if(this.preselectAccount != null && !this.preselectAccount.equals("")) {
                     for(int i = 0; i < TradeDict.shareholderRows.length; ++i) {
                        if(this.preselectAccount.equals(TradeDict.shareholderRows[i][1])) {
                           this.accountSpinner.setSelection(i);
                           break;
                        }
                     }
                  }

                  this.shareholderCode = packet.getString(0, "1003");
                  String lastPrice = packet.getString(0, "1181");
                  String unit = packet.getString(0, "1178");
                  // The raw price is formatted and stripped of spaces, then formatted again with
                  // the stripped unit before being coloured.
                  lastPrice = TradeDict.removeSpaces(TradeDict.formatPrice(lastPrice, unit));
                  unit = TradeDict.removeSpaces(unit);
                  this.priceValue = TradeDict.formatPrice(lastPrice, unit);
                  this.priceColor = TextUtil.getColor(this.priceValue, unit);
                  this.stockNameLabel.setText(packet.getString(0, "1037"));
                  // The price is shown to at most three decimals in stockNameEdit, while the label
                  // above gets the name.
                  this.stockNameEdit.setText(TradeDict.truncateDecimals(this.priceValue, 3));
                  this.stockNameEdit.setTextColor(this.priceColor);
                  String swellLimit = packet.getString(0, "1172");
                  this.priceColor = TextUtil.getColor(swellLimit, unit);
                  this.swellLimitView.setText(swellLimit);
                  this.swellLimitView.setTextColor(this.priceColor);
                  String dropLimit = packet.getString(0, "1173");
                  this.priceColor = TextUtil.getColor(dropLimit, unit);
                  this.dropLimitView.setText(dropLimit);
                  this.dropLimitView.setTextColor(this.priceColor);
                  String buyPrice = packet.getString(0, "1156");
                  this.buy1View.setText(buyPrice);
                  // Bid 1 is always red and ask 1 always green, whatever the price.
                  this.buy1View.setTextColor(Color.RED);
                  String sellPrice = packet.getString(0, "1167");
                  this.sell1View.setText(sellPrice);
                  this.sell1View.setTextColor(Color.GREEN);
                  this.pendingRefresh = true;
                  // The price box is filled only when priceFilled is false, which keeps a price
                  // already in the box.
                  if(!this.priceFilled) {
                     this.priceEdit.setText(TradeDict.trimZeros(this.priceValue));
                  }
               }
            } else if(response.getCode() == 3) {
               if(!packet.isSuccess()) {
                  this.showAlertDialog(packet.getMessage());
               } else {
                  switch(this.marginMode) {
                  case 101:
                  case 102:
                     // A missing quantity shows as "0" in modes 101 and 102. The other modes show
                     // field 1462 as returned, and 303 also shows field 1568.
                     String qty = packet.getString(0, "1061");
                     if(qty == null) {
                        qty = "0";
                     }

                     this.availableEdit.setText(qty);
                     break;
                  case 301:
                  case 302:
                  case 304:
                  case 305:
                  case 306:
                     String available = packet.getString(0, "1462");
                     this.availableEdit.setText(available);
                     break;
                  case 303:
                     String avail = packet.getString(0, "1462");
                     this.availableEdit.setText(avail);
                     String need = packet.getString(0, "1568");
                     this.needEdit.setText(need);
                     break;
                  default:
                     break;
                  }
               }
            } else if(response.getCode() == 4) {
               // On success the contract number from field 1042 is shown; on failure the server
               // message is shown.
               if(packet.isSuccess()) {
                  this.showWarnDialog("　　委托请求提交成功。合同号为：" + packet.getString(0, "1042"));
               } else {
                  this.showAlertDialog(packet.getMessage());
               }
            }
         }
      }

   }

   @Override
   public final void releaseResources() {}

   @Override
   public final void onNetworkUnavailable() {}

   // reload the available amounts once a quote has been shown
   @Override
   public final void initData() {
      // The flag is cleared after the request is sent, so each quote leads to one extra refresh.
      if(this.pendingRefresh) {
         this.requestQuote();
         this.pendingRefresh = false;
      }

   }

   /**
    * Type 0 is the missing-fields hint and type 1 the six-digit hint; any other value shows the
    * submitting hint. Each toast is centred on the screen.
    */
   public final void showHint(int type) {
      Toast toast;
      if(type == 0) {
         toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else if(type == 1) {
         toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      }

   }
}
