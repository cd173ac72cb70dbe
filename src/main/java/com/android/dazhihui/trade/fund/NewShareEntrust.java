/*
 * Runs the new-share subscription screen: the user picks a shareholder account and types a
 * 6-character code, and the screen requests a quote, shows five bid and ask levels, suggests a
 * price, asks for the available amount and sends the subscription order. Each request is
 * TradePacket bytes wrapped in a RequestPacket tagged with screenId, and every reply comes back
 * through onPacketReceived, which switches on the reply's function id. requestFunctionId records
 * which request is pending so that onNetworkUnavailable and the back key can react to it, and
 * every reply resets it to -1. A NewShareEntrustRefreshThread raises flags that initData turns
 * into new queries, and releaseResources drops that thread. The static helpers let the listener
 * objects built in initLayout change this screen's fields.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class NewShareEntrust extends WindowsManager {
    EditText stockCodeEt;
    TextView stockNameText;
    EditText priceEt;
    EditText operateEt;
    TextView canNumValueText;
    TextView priceNowText;
    TextView priceRiseText;
    TextView priceDropText;
    TextView priceBeforeText;
    TextView buy01PriceText;
    TextView buy01NumText;
    TextView sell01PriceText;
    TextView sell01NumText;
    TextView buy02PriceText;
    TextView buy02NumText;
    TextView sell02PriceText;
    TextView sell02NumText;
    TextView buy03PriceText;
    TextView buy03NumText;
    TextView sell03PriceText;
    TextView sell03NumText;
    TextView buy04PriceText;
    TextView buy04NumText;
    TextView sell04PriceText;
    TextView sell04NumText;
    TextView buy05PriceText;
    TextView buy05NumText;
    TextView sell05PriceText;
    TextView sell05NumText;
    private Spinner accountSpinner;
    private ImageView numPlusBtn;
    private ImageView numAddBtn;
    private ImageView pricePlusBtn;
    private ImageView priceAddBtn;

    TextView canMoneyValueText;
    /**
     * Code that queryStock and queryStockInfo send. When it is null, both methods return without
     * sending anything; clearInputs and clearQuote set it to null.
     */
    String stockCode = "";
    /**
     * Row of TradeDict.shareholderRows for the chosen account. Index 0 is sent under key 1021 and
     * index 1 under key 1019, so it must hold a row before submitEntrust runs.
     */
    String[] selectedStock;
    int selectedIndex;

    /**
     * Scratch colour from TextUtil.getColor. The quote handler overwrites it for each price label
     * in turn, so it holds only the last comparison.
     */
    private int priceColor = -1;
    /**
     * Price from field 1181 of the latest quote. queryStockInfo sends it when the price box is
     * empty.
     */
    String lastPrice = "";
    String currentPrice = "";
    private String initialCode = null;
    NewShareEntrustRefreshThread refresher;
    /**
     * Set from field 1021 of each accepted quote and cleared through clearCurrentCode.
     */
    String currentCode;
    private String stockNameHint = null;
    /**
     * When true, the quote handler leaves the price box alone and does not suggest a price.
     */
    boolean skipAutoFill = false;
    /**
     * Set by requestReload. initData then runs queryStockInfo once and clears it.
     */
    boolean needsReload = false;
    private boolean dirty = false;
    private String lastCode;
    double balance = 0.0d;
    int entrustMode;
    String actionLabel = "";
    private String availableLabel = "";
    /**
     * Id of the request still pending: 11102 for the quote, 11110 for the amount query, 11116 for
     * the order, or -1. onNetworkUnavailable and onKeyDown read it.
     */
    private int requestFunctionId = -1;
    /**
     * Decimal count parsed from field 3801 of the last quote. It is -1 when that field is missing
     * or not a number.
     */
    int priceDecimals = 2;
    private String enabledFlag = "1";
    private String zeroFlag = "0";
    String canMoney = "";
    String canNum = "";
    /**
     * Zero pattern with as many decimals as the last suggested price, such as "0.000" for three
     * places. It falls back to "0.00".
     */
    String zeroPattern = "0.00";
    boolean destroyed = false;
    /**
     * Code, price and quantity exactly as they were sent with the last order, saved before
     * clearInputs empties the form.
     */
    private String[] pendingValues;
    private CustomTitle titleBar;
    int serviceState;
    /**
     * Number of price suggestions made since the last resetAutoFillCount. A suggestion is made
     * only while this is 0, so later quote refreshes do not overwrite a price the user has typed.
     */
    int autoFillCount = 0;

    /**
     * Empties every input and quote label, including the code box. It also nulls stockCode, so no
     * query is sent until a new code is set.
     */
    final void clearInputs() {
        this.canMoneyValueText.setText("");
        this.stockCodeEt.setText("");
        this.stockNameText.setText("");
        this.priceEt.setText("");
        this.operateEt.setText("");
        this.canNumValueText.setText("");
        this.priceNowText.setText("");
        this.priceBeforeText.setText("");
        this.priceRiseText.setText("");
        this.priceDropText.setText("");
        this.buy01PriceText.setText("");
        this.sell01PriceText.setText("");
        this.buy02PriceText.setText("");
        this.sell02PriceText.setText("");
        this.buy03PriceText.setText("");
        this.sell03PriceText.setText("");
        this.buy04PriceText.setText("");
        this.sell04PriceText.setText("");
        this.buy05PriceText.setText("");
        this.sell05PriceText.setText("");
        this.buy01NumText.setText("");
        this.buy02NumText.setText("");
        this.buy03NumText.setText("");
        this.buy04NumText.setText("");
        this.buy05NumText.setText("");
        this.sell01NumText.setText("");
        this.sell02NumText.setText("");
        this.sell03NumText.setText("");
        this.sell04NumText.setText("");
        this.sell05NumText.setText("");
        this.canMoney = "";
        this.canNum = "";
        this.stockCode = null;
    }

    /**
     * ArrayAdapter uses the position as the item id, so the selected id indexes shareholderRows
     * directly. With no rows it returns three empty strings, so callers can still read indexes 0
     * and 1.
     */
    final String[] getSelectedStock() {
        int index = (int) this.accountSpinner.getSelectedItemId();
        return TradeDict.shareholderRows.length == 0 ? new String[]{"", "", ""} : TradeDict.shareholderRows[index];
    }

    /**
     * Asks for the available amount for the chosen account, code and price. The reply is handled
     * by the 12125 branch of onPacketReceived.
     */
    final void queryStockInfo() {
        if (this.stockCode != null) {
            this.requestFunctionId = 11110;
            // Re-reads the spinner so that the request uses the account shown at this moment.
            this.selectedStock = getSelectedStock();
            // Blanks the old amounts first, so stale figures are not shown while the reply is
            // pending.
            this.canMoneyValueText.setText("");
            this.canNumValueText.setText("");
            // An empty price box falls back to lastPrice. If no quote has arrived yet, lastPrice
            // is still "", so an empty price is sent.
            String priceText = this.priceEt.getText().toString().length() > 0 ? this.priceEt.getText().toString() : this.lastPrice;
            TradePacket request = TradeDict.buildQuery("12124").put("1026", "43").put("1021", this.selectedStock[0]).put("1019", this.selectedStock[1]).put("1036", this.stockCode).put("1041", priceText);
            sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[]{new TradePacket2(request.toBytes())}, 21000, this.screenId), 3);
        }
    }

    /**
     * Posts the dialog through runOnUiThread, so it is shown on the UI thread whichever thread
     * calls this method.
     */
    private void showMessageDialog(String text) {
        runOnUiThread(new NewShareEntrustMessageRunnable(this, text));
    }

    static void showConfirmDialog(NewShareEntrust entrust) {
        // Refreshes selectedStock from the spinner, so the account shown in the message matches
        // the one an order sent afterwards will carry.
        entrust.selectedStock = entrust.getSelectedStock();
        // Builds one line per field, taking the shareholder code from column 1 of the row and the
        // rest from the form as typed.
        String message = "" + "股东代码:" + entrust.selectedStock[1] + "\n";
        message = message + "申购代码:" + entrust.stockCodeEt.getText().toString() + "\n";
        message = message + "代码名称:" + entrust.stockNameText.getText().toString() + "\n";
        message = message + "申购价格:" + entrust.priceEt.getText().toString() + "\n";
        message = message + "申购数量:" + entrust.operateEt.getText().toString() + "\n";
        new AlertDialog.Builder(entrust).setTitle("是否确认申购？").setMessage(message)
                .setPositiveButton(R.string.confirm, new NewShareEntrustConfirmDialogListener(entrust))
                .setNegativeButton(R.string.cancel, new NewShareEntrustCancelDialogListener(entrust)).show();
    }

    static void clearCurrentCode(NewShareEntrust entrust) {
        entrust.currentCode = null;
    }

    static void clearSkipAutoFill(NewShareEntrust entrust) {
        entrust.skipAutoFill = false;
    }

    /** Clears the quote and amount fields but keeps the typed stock code. */
    static void clearQuote(NewShareEntrust entrust) {
        entrust.canMoneyValueText.setText("");
        // Nulling stockCode stops queryStock and queryStockInfo until the code is set again, while
        // the code box keeps its text.
        entrust.stockCode = null;
        entrust.stockNameText.setText("");
        entrust.priceEt.setText("");
        entrust.operateEt.setText("");
        entrust.canNumValueText.setText("");
        entrust.priceNowText.setText("");
        entrust.priceBeforeText.setText("");
        entrust.priceRiseText.setText("");
        entrust.priceDropText.setText("");
        entrust.buy01PriceText.setText("");
        entrust.sell01PriceText.setText("");
        entrust.buy02PriceText.setText("");
        entrust.sell02PriceText.setText("");
        entrust.buy03PriceText.setText("");
        entrust.sell03PriceText.setText("");
        entrust.buy04PriceText.setText("");
        entrust.sell04PriceText.setText("");
        entrust.buy05PriceText.setText("");
        entrust.sell05PriceText.setText("");
        entrust.buy01NumText.setText("");
        entrust.buy02NumText.setText("");
        entrust.buy03NumText.setText("");
        entrust.buy04NumText.setText("");
        entrust.buy05NumText.setText("");
        entrust.sell01NumText.setText("");
        entrust.sell02NumText.setText("");
        entrust.sell03NumText.setText("");
        entrust.sell04NumText.setText("");
        entrust.sell05NumText.setText("");
    }

    static void resetAutoFillCount(NewShareEntrust entrust) {
        entrust.autoFillCount = 0;
    }

    /**
     * Only raises the flag; the query itself runs the next time initData is called.
     */
    static void requestReload(NewShareEntrust entrust) {
        entrust.needsReload = true;
    }

    /**
     * Requests the quote for stockCode under function 11102. The 11103 branch of onPacketReceived
     * fills the screen and picks the account from the reply.
     */
    public final void queryStock() {
        if (this.stockCode != null) {
            // Forgets the market from the previous quote, so lastCode only ever holds the market
            // of the stock now being queried.
            this.lastCode = null;
            this.requestFunctionId = 11102;
            TradePacket request = TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.stockCode);
            TradePacket2[] data = {new TradePacket2(request.toBytes())};
            sendRequestWithOptionalDialog(false, new RequestPacket(data, 21000, this.screenId), 2);
        }
    }

    /**
     * Sends the order built from the three input boxes and the account in selectedStock. The wait
     * dialog from sendRequestWithDialog and the id 11116 let the back key and timeouts warn that
     * the order may already have been submitted.
     */
    public final void submitEntrust() {
        this.requestFunctionId = 11116;
        String code = this.stockCodeEt.getText().toString();
        String price = this.priceEt.getText().toString();
        String num = this.operateEt.getText().toString();
        // Function 12512 is used when TradeLogin.loginState is 1 and 12508 otherwise. The reply
        // handler accepts both ids and their neighbours 12509 and 12513.
        TradePacket request = TradeDict.buildQuery(1 == TradeLogin.loginState ? "12512" : "12508").put("1021", this.selectedStock[0]).put("1019", this.selectedStock[1]).put("1036", code).put("1041", price).put("1040", num);
        this.pendingValues = null;
        // The values are captured before clearInputs runs below, because clearInputs empties these
        // boxes.
        this.pendingValues = new String[]{code, price, num};
        TradePacket2[] data = {new TradePacket2(request.toBytes())};
        sendRequestWithDialog(new RequestPacket(data, 21000, this.screenId), 4);
        // Clears the form right after sending, so the boxes are already empty while the reply is
        // pending.
        clearInputs();
    }

    @Override
    public final void initLayout() {
        // The refresh thread is created before the views exist. Its flags are only read in
        // initData, which checks that the thread reference is not null.
        this.refresher = new NewShareEntrustRefreshThread(this);
        if (!this.refresher.waiting) {
            this.refresher.start();
        }
        // The mode is fixed at 0 here, so actionLabel is always "买入" and availableLabel is always
        // "可买" on this screen.
        this.entrustMode = 0;
        this.screenId = 3163;
        this.actionLabel = this.entrustMode == 0 ? "买入" : "卖出";
        this.availableLabel = this.entrustMode == 0 ? "可买" : "可卖";
        setContentView(R.layout.trade_newshareentrust);
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitle("新股申购");
        findViewById(R.id.stock_price_text);
        findViewById(R.id.operate_num_text);
        findViewById(R.id.can_num_text);
        this.stockNameText = (TextView) findViewById(R.id.stock_name_text);
        // Each spinner entry is the prefix name looked up from column 0 plus column 1 of the row,
        // and the entry order matches shareholderRows. getSelectedStock relies on that order.
        String[] spinnerData = new String[TradeDict.shareholderRows.length];
        for (int i = 0; i < spinnerData.length; i++) {
            spinnerData[i] = String.valueOf(TradeDict.getStockPrefixName(TradeDict.shareholderRows[i][0])) + " " + TradeDict.shareholderRows[i][1];
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerData);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
        this.accountSpinner.setVisibility(1);
        this.accountSpinner.setAdapter(dataAdapter);
        this.accountSpinner.setOnItemSelectedListener(new NewShareEntrustSpinnerListener(this));
        ((Button) findViewById(R.id.operate_btn)).setOnClickListener(new NewShareEntrustSubmitClickListener(this));
        this.stockCodeEt = (EditText) findViewById(R.id.stock_code_et);
        this.priceEt = (EditText) findViewById(R.id.stock_price_et);
        this.operateEt = (EditText) findViewById(R.id.stock_operate_et);
        this.canNumValueText = (TextView) findViewById(R.id.can_num_value_text);
        this.priceNowText = (TextView) findViewById(R.id.price_now_text);
        this.priceBeforeText = (TextView) findViewById(R.id.price_before_text);
        this.priceRiseText = (TextView) findViewById(R.id.price_rise_text);
        this.priceDropText = (TextView) findViewById(R.id.price_drop_text);
        this.buy01PriceText = (TextView) findViewById(R.id.buy01_price_text);
        this.sell01PriceText = (TextView) findViewById(R.id.sell01_price_text);
        this.buy02PriceText = (TextView) findViewById(R.id.buy02_price_text);
        this.sell02PriceText = (TextView) findViewById(R.id.sell02_price_text);
        this.buy03PriceText = (TextView) findViewById(R.id.buy03_price_text);
        this.sell03PriceText = (TextView) findViewById(R.id.sell03_price_text);
        this.buy04PriceText = (TextView) findViewById(R.id.buy04_price_text);
        this.sell04PriceText = (TextView) findViewById(R.id.sell04_price_text);
        this.buy05PriceText = (TextView) findViewById(R.id.buy05_price_text);
        this.sell05PriceText = (TextView) findViewById(R.id.sell05_price_text);
        this.buy01NumText = (TextView) findViewById(R.id.buy01_num_text);
        this.buy02NumText = (TextView) findViewById(R.id.buy02_num_text);
        this.buy03NumText = (TextView) findViewById(R.id.buy03_num_text);
        this.buy04NumText = (TextView) findViewById(R.id.buy04_num_text);
        this.buy05NumText = (TextView) findViewById(R.id.buy05_num_text);
        this.sell01NumText = (TextView) findViewById(R.id.sell01_num_text);
        this.sell02NumText = (TextView) findViewById(R.id.sell02_num_text);
        this.sell03NumText = (TextView) findViewById(R.id.sell03_num_text);
        this.sell04NumText = (TextView) findViewById(R.id.sell04_num_text);
        this.sell05NumText = (TextView) findViewById(R.id.sell05_num_text);
        this.canMoneyValueText = (TextView) findViewById(R.id.can_money_value_text);
        this.numPlusBtn = (ImageView) findViewById(R.id.num_plus_btn);
        this.numAddBtn = (ImageView) findViewById(R.id.num_add_btn);
        this.pricePlusBtn = (ImageView) findViewById(R.id.price_plus_btn);
        this.priceAddBtn = (ImageView) findViewById(R.id.price_add_btn);
        ((Button) findViewById(R.id.clear_btn)).setOnClickListener(new NewShareEntrustResetClickListener(this));
        findViewById(R.id.tradebuy_tv4);
        this.numPlusBtn.setOnClickListener(new NewShareEntrustDecreaseLotListener(this));
        this.numAddBtn.setOnClickListener(new NewShareEntrustIncreaseLotListener(this));
        this.pricePlusBtn.setOnClickListener(new NewShareEntrustDecreasePriceListener(this));
        this.priceAddBtn.setOnClickListener(new NewShareEntrustIncreasePriceListener(this));
        this.priceEt.setOnEditorActionListener(new NewShareEntrustEditorActionListener(this));
        // Limits the code to 6 characters, the same length that initData checks before it sends a
        // quote query.
        this.stockCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.priceRiseText.setFocusable(false);
        this.priceDropText.setFocusable(false);
        if (this.initialCode != null) {
            this.stockCodeEt.setText(this.initialCode);
            this.stockCode = this.initialCode;
            queryStock();
        }
        // Both watchers are added after any preset code has been written into the box, so that
        // write does not fire them.
        this.stockCodeEt.addTextChangedListener(new NewShareEntrustCodeWatcher(this));
        this.priceEt.addTextChangedListener(new NewShareEntrustPriceWatcher(this));
        LinearLayout offerBuy1 = (LinearLayout) findViewById(R.id.buy_1);
        LinearLayout offerBuy2 = (LinearLayout) findViewById(R.id.buy_2);
        LinearLayout offerBuy3 = (LinearLayout) findViewById(R.id.buy_3);
        LinearLayout offerBuy4 = (LinearLayout) findViewById(R.id.buy_4);
        LinearLayout offerBuy5 = (LinearLayout) findViewById(R.id.buy_5);
        LinearLayout offerSell1 = (LinearLayout) findViewById(R.id.sall_1);
        LinearLayout offerSell2 = (LinearLayout) findViewById(R.id.sall_2);
        LinearLayout offerSell3 = (LinearLayout) findViewById(R.id.sall_3);
        LinearLayout offerSell4 = (LinearLayout) findViewById(R.id.sall_4);
        LinearLayout offerSell5 = (LinearLayout) findViewById(R.id.sall_5);
        // The five bid rows get half of AppGlobals.marginLeft as width and wrap their content in
        // height (-2). The ask rows keep their layout sizes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppGlobals.marginLeft / 2, -2);
        offerBuy1.setLayoutParams(params);
        offerBuy2.setLayoutParams(params);
        offerBuy3.setLayoutParams(params);
        offerBuy4.setLayoutParams(params);
        offerBuy5.setLayoutParams(params);
        // Each of the ten depth rows and the four quote cells below gets its own listener
        // instance, bound to this screen.
        offerBuy1.setOnClickListener(new NewShareEntrustFillBuy1PriceListener(this));
        offerBuy2.setOnClickListener(new NewShareEntrustFillBuy2PriceListener(this));
        offerBuy3.setOnClickListener(new NewShareEntrustFillBuy3PriceListener(this));
        offerBuy4.setOnClickListener(new NewShareEntrustFillBuy4PriceListener(this));
        offerBuy5.setOnClickListener(new NewShareEntrustFillBuy5PriceListener(this));
        offerSell1.setOnClickListener(new NewShareEntrustFillSell1PriceListener(this));
        offerSell2.setOnClickListener(new NewShareEntrustFillSell2PriceListener(this));
        offerSell3.setOnClickListener(new NewShareEntrustFillSell3PriceListener(this));
        offerSell4.setOnClickListener(new NewShareEntrustFillSell4PriceListener(this));
        offerSell5.setOnClickListener(new NewShareEntrustFillSell5PriceListener(this));
        LinearLayout marketPrice = (LinearLayout) findViewById(R.id.zuixin_1);
        LinearLayout openPrice = (LinearLayout) findViewById(R.id.zuoshou_1);
        LinearLayout highLimit = (LinearLayout) findViewById(R.id.zhangting_1);
        LinearLayout lowLimit = (LinearLayout) findViewById(R.id.dieting_1);
        marketPrice.setOnClickListener(new NewShareEntrustFillNowPriceListener(this));
        openPrice.setOnClickListener(new NewShareEntrustFillBeforePriceListener(this));
        highLimit.setOnClickListener(new NewShareEntrustFillRisePriceListener(this));
        lowLimit.setOnClickListener(new NewShareEntrustFillDropPriceListener(this));
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int index) {
    }

    /**
     * Picks a centred toast by reason code: 0 means fields are missing, 1 means the code is
     * shorter than 6 characters, 3 means data is still loading, and any other value, 2 included,
     * means an order is being submitted.
     */
    public final void showValidationToast(int why) {
        if (why == 0) {
            Toast t = Toast.makeText(this, "　　申购代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } else if (why == 1) {
            Toast t2 = Toast.makeText(this, "　　申购代码须为完整 6 位。", Toast.LENGTH_SHORT);
            t2.setGravity(Gravity.CENTER, 0, 0);
            t2.show();
        } else if (why == 3) {
            Toast t3 = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
            t3.setGravity(Gravity.CENTER, 0, 0);
            t3.show();
        } else {
            Toast t4 = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            t4.setGravity(Gravity.CENTER, 0, 0);
            t4.show();
        }
    }

    @Override
    public final void onPacketReceived(NetworkResponse data) {
        // Any reply clears the pending id, so the back-key warning and the timeout messages stop
        // applying once a reply arrives.
        this.requestFunctionId = -1;
        TradePacket2[] responses = data.getTradePackets();
        // A reply with no packets only shows the network alert when the response code is 4. That
        // alert asks the user to check today's orders, since the order may have gone through.
        if (responses == null) {
            if (data.getCode() == 4) {
                showAlertDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        // Only the first packet is read. It is decoded once as text, for the field lookup of 3801,
        // and parsed once into a TradePacket for row access.
        byte[] response = responses[0].getData();
        String decodedText = PacketCodec.decode(response);
        TradePacket result = TradePacket.parse(responses[0].getData());
        int functionId = Integer.parseInt(result.getFunctionId());
        switch (functionId) {
            case 11103:
                // A failed quote blanks the name, but rows that are present are still processed
                // below.
                if (!result.isSuccess()) {
                    this.stockNameText.setText("");
                }
                if (result.getRowCount() != 0) {
                    String stkBizAction = result.getString(0, "2284");
                    // A non-null field 2284 other than "1" marks the code as unusable, so the form
                    // is cleared. A missing field 2284 is accepted.
                    if (stkBizAction != null && !stkBizAction.equals("1")) {
                        showAlertDialog("       申购代码无效！");
                        clearInputs();
                        break;
                    } else {
                        // Field 1021 of the quote is matched against column 0 of each shareholder
                        // row to choose the account.
                        this.lastCode = result.getString(0, "1021");
                        String marketNo = this.lastCode;
                        boolean isOpenMarket = false;
                        int cachedStocksSize = TradeDict.shareholderRows.length;
                        // Prefer the first matching account flagged "1"; otherwise the last match stays selected.
                        for (int i = 0; i < cachedStocksSize; i++) {
                            // A matching row whose column 2 is "1" is selected and ends the
                            // search. Other matching rows are selected along the way without
                            // stopping the loop.
                            if (TradeDict.shareholderRows[i][0].equals(marketNo)) {
                                String enableBuy = TradeDict.shareholderRows[i][2];
                                if (enableBuy != null && enableBuy.equals("1")) {
                                    this.accountSpinner.setSelection(i);
                                    isOpenMarket = true;
                                    break;
                                }
                                this.accountSpinner.setSelection(i);
                            }
                        }
                        // When no matching row has "1" in column 2, this loop selects the first
                        // matching row again, replacing whatever the first loop left selected.
                        // When no row matches at all, the selection is unchanged.
                        if (!isOpenMarket) {
                            for (int i2 = 0; i2 < cachedStocksSize; i2++) {
                                if (TradeDict.shareholderRows[i2][0].equals(marketNo)) {
                                    this.accountSpinner.setSelection(i2);
                                    break;
                                }
                            }
                        }
                        if (!(this.stockNameHint == null || this.stockNameHint.equals(""))) {
                            for (int i3 = 0; i3 < TradeDict.shareholderRows.length; i3++) {
                                if (this.stockNameHint.equals(TradeDict.shareholderRows[i3][1])) {
                                    this.accountSpinner.setSelection(i3);
                                    break;
                                }
                            }
                        }
                        this.currentCode = result.getString(0, "1021");
                        // Reads the decimal count straight from the decoded text. A missing or
                        // unparseable value leaves digits at -1, and that -1 is passed to every
                        // truncateDecimals call below.
                        String precision = TradePacket.getField(decodedText, "3801");
                        int digits = -1;
                        if (precision != null) {
                            try {
                                digits = Integer.parseInt(precision);
                            } catch (Exception e) {
                            }
                        }
                        this.priceDecimals = digits;
                        String buyPrice = TradeDict.truncateDecimals(result.getString(0, "1181"), digits);
                        String buyPrice2 = TradeDict.truncateDecimals(result.getString(0, "1178"), digits);
                        buyPrice = TradeDict.removeSpaces(buyPrice);
                        buyPrice2 = TradeDict.removeSpaces(buyPrice2);
                        // Every price label is coloured by comparing it with buyPrice2, the value
                        // from field 1178. Field 1181 and field 1178 themselves share the colour
                        // of that one comparison.
                        this.priceColor = TextUtil.getColor(buyPrice, buyPrice2);
                        this.lastPrice = buyPrice;
                        this.stockNameText.setText(result.getString(0, "1037"));
                        this.priceNowText.setText(buyPrice);
                        this.priceNowText.setTextColor(this.priceColor);
                        this.priceBeforeText.setText(buyPrice2);
                        this.priceBeforeText.setTextColor(this.priceColor);
                        String rise = TradeDict.truncateDecimals(result.getString(0, "1172"), digits);
                        this.priceColor = TextUtil.getColor(rise, buyPrice2);
                        this.priceRiseText.setText(rise);
                        this.priceRiseText.setTextColor(this.priceColor);
                        String kWeiying = TradeDict.truncateDecimals(result.getString(0, "1173"), digits);
                        this.priceColor = TextUtil.getColor(kWeiying, buyPrice2);
                        this.priceDropText.setText(kWeiying);
                        this.priceDropText.setTextColor(this.priceColor);
                        String weibi = TradeDict.truncateDecimals(result.getString(0, "1156"), digits);
                        this.buy01PriceText.setText(weibi);
                        this.buy01PriceText.setTextColor(TextUtil.getColor(weibi, buyPrice2));
                        String tSellPrice = TradeDict.truncateDecimals(result.getString(0, "1167"), digits);
                        this.sell01PriceText.setText(tSellPrice);
                        this.sell01PriceText.setTextColor(TextUtil.getColor(tSellPrice, buyPrice2));
                        String tBuyPrice = TradeDict.truncateDecimals(result.getString(0, "1157"), digits);
                        this.buy02PriceText.setText(tBuyPrice);
                        this.buy02PriceText.setTextColor(TextUtil.getColor(tBuyPrice, buyPrice2));
                        String vol = TradeDict.truncateDecimals(result.getString(0, "1168"), digits);
                        this.sell02PriceText.setText(vol);
                        this.sell02PriceText.setTextColor(TextUtil.getColor(vol, buyPrice2));
                        String vol2 = TradeDict.truncateDecimals(result.getString(0, "1158"), digits);
                        this.buy03PriceText.setText(vol2);
                        this.buy03PriceText.setTextColor(TextUtil.getColor(vol2, buyPrice2));
                        String vol3 = TradeDict.truncateDecimals(result.getString(0, "1169"), digits);
                        this.sell03PriceText.setText(vol3);
                        this.sell03PriceText.setTextColor(TextUtil.getColor(vol3, buyPrice2));
                        String str = TradeDict.truncateDecimals(result.getString(0, "1160"), digits);
                        this.buy04PriceText.setText(str);
                        this.buy04PriceText.setTextColor(TextUtil.getColor(str, buyPrice2));
                        String str2 = TradeDict.truncateDecimals(result.getString(0, "1170"), digits);
                        this.sell04PriceText.setText(str2);
                        this.sell04PriceText.setTextColor(TextUtil.getColor(str2, buyPrice2));
                        String str3 = TradeDict.truncateDecimals(result.getString(0, "1161"), digits);
                        this.buy05PriceText.setText(str3);
                        this.buy05PriceText.setTextColor(TextUtil.getColor(str3, buyPrice2));
                        String str4 = TradeDict.truncateDecimals(result.getString(0, "1171"), digits);
                        this.sell05PriceText.setText(str4);
                        this.sell05PriceText.setTextColor(TextUtil.getColor(str4, buyPrice2));
                        // Quantities are shown as received, with no decimal truncation, and are
                        // always drawn in white.
                        this.buy01NumText.setText(result.getString(0, "1151"));
                        this.buy02NumText.setText(result.getString(0, "1152"));
                        this.buy03NumText.setText(result.getString(0, "1153"));
                        this.buy04NumText.setText(result.getString(0, "1154"));
                        this.buy05NumText.setText(result.getString(0, "1155"));
                        this.sell01NumText.setText(result.getString(0, "1162"));
                        this.sell02NumText.setText(result.getString(0, "1163"));
                        this.sell03NumText.setText(result.getString(0, "1164"));
                        this.sell04NumText.setText(result.getString(0, "1165"));
                        this.sell05NumText.setText(result.getString(0, "1166"));
                        this.buy01NumText.setTextColor(Color.WHITE);
                        this.buy02NumText.setTextColor(Color.WHITE);
                        this.buy03NumText.setTextColor(Color.WHITE);
                        this.buy04NumText.setTextColor(Color.WHITE);
                        this.buy05NumText.setTextColor(Color.WHITE);
                        this.sell01NumText.setTextColor(Color.WHITE);
                        this.sell02NumText.setTextColor(Color.WHITE);
                        this.sell03NumText.setTextColor(Color.WHITE);
                        this.sell04NumText.setTextColor(Color.WHITE);
                        this.sell05NumText.setTextColor(Color.WHITE);
                        // Fill in a suggested price once and derive the zero pattern from its decimal places.
                        if (!this.skipAutoFill && this.autoFillCount == 0) {
                            String buyPrice3 = TradeDict.truncateDecimals(result.getString(0, "1156"), digits);
                            String sellPrice = TradeDict.truncateDecimals(result.getString(0, "1167"), digits);
                            // The suggestion comes from TradeDict.pickPrice, which is given the
                            // action label, the first bid and ask prices from fields 1156 and
                            // 1167, and the two reference prices.
                            String suggestedPrice = TradeDict.pickPrice(this.actionLabel, buyPrice3, sellPrice, buyPrice, buyPrice2);
                            int dotPos = suggestedPrice.indexOf(".");
                            if (dotPos > 0) {
                                // Counts the characters after the dot. For "12.345", dotPos is 2
                                // and the length is 6, so 6-2-1 gives 3 and the pattern becomes
                                // "0.000". "12." gives 0 and a price without a dot gives "0.00",
                                // and so does ".5", because dotPos 0 fails the check above.
                                int decimalDigits = (suggestedPrice.length() - dotPos) - 1;
                                if (decimalDigits > 0) {
                                    this.zeroPattern = "0.";
                                    for (int j = 0; j < decimalDigits; j++) {
                                        this.zeroPattern = String.valueOf(this.zeroPattern) + "0";
                                    }
                                } else {
                                    this.zeroPattern = "0.00";
                                }
                            } else {
                                this.zeroPattern = "0.00";
                            }
                            this.priceEt.setText(suggestedPrice);
                            // The counter blocks further suggestions until resetAutoFillCount sets
                            // it back to 0.
                            this.autoFillCount++;
                            break;
                        }
                    }
                }
                break;
            // Reply to the amount query. Fields 1568 and 1462 fill the money and quantity labels,
            // and a missing field or an empty reply blanks them.
            case 12125:
                if (result.getRowCount() == 0) {
                    this.canNumValueText.setText("");
                    this.canMoneyValueText.setText("");
                    break;
                } else {
                    String strCanMoney = result.getString(0, "1568");
                    if (strCanMoney != null) {
                        this.canMoneyValueText.setText(strCanMoney);
                    } else {
                        this.canMoneyValueText.setText("");
                    }
                    String strCanNum = result.getString(0, "1462");
                    if (strCanNum != null) {
                        this.canNumValueText.setText(strCanNum);
                        break;
                    } else {
                        this.canNumValueText.setText("");
                        break;
                    }
                }
            // Every other function id falls through to this inner switch. Only the four order ids
            // are handled there; any other id is ignored.
            default:
                switch (functionId) {
                    case 12508:
                    case 12509:
                    case 12512:
                    case 12513:
                        // The form is cleared again whether the order succeeded or not. Success
                        // shows the contract number from field 1042, and failure shows the
                        // server's message.
                        clearInputs();
                        if (result.isSuccess()) {
                            showAlertDialog("　　委托请求提交成功。合同号为：" + result.getString(0, "1042"));
                            break;
                        } else {
                            showAlertDialog(result.getMessage());
                            break;
                        }
                }
        }
    }

    @Override
    public final void initData() {
        // Each refresher flag triggers one query and is then cleared, so a flag set once causes
        // exactly one request.
        if (this.refresher != null && this.needsReload) {
            queryStockInfo();
            this.needsReload = false;
        }
        // Besides the amount query, this also resets the thread's count and waiting fields, so the
        // thread can start its next cycle.
        if (this.refresher != null && this.refresher.changed) {
            queryStockInfo();
            this.refresher.count = 0;
            this.refresher.waiting = false;
            this.refresher.changed = false;
        }
        // A quote is only re-requested while the code box holds a full 6 characters, so a
        // half-typed code is not queried.
        if (this.refresher != null && this.refresher.paused && this.stockCodeEt.getText().toString().length() == 6) {
            queryStock();
            this.refresher.totalCount = 0;
            this.refresher.paused = false;
        }
    }

    @Override
    public final void releaseResources() {
        // With refresher null, initData skips all three refresh paths from now on.
        this.destroyed = true;
        this.refresher = null;
        System.gc();
    }

    @Override
    public final void onNetworkUnavailable() {
        // The message depends on what was pending. Queries get a network message, while an order
        // gets a timeout message asking the user to check today's orders. Other ids show nothing.
        switch (this.requestFunctionId) {
            case 11102:
            case 11110:
                showMessageDialog("网络中断，请设置网络连接");
                break;
            case 11116:
                showMessageDialog("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
            default:
                break;
        }
        this.requestFunctionId = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search screen and then falls through to the checks below,
        // which pass it to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        // Back is intercepted only while an order is pending. Every other key, and back at any
        // other time, goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.requestFunctionId != 11116) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning here without calling super skips the default back handling, so the screen
        // stays open while the order reply is awaited.
        showWarnDialog("委托请求已发送，请查询当日委托，确认是否成功提交");
        return false;
    }
}
