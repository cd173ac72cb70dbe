/*
 * Stock order entry screen for the buy and sell variants chosen by the screenId extra. refresh
 * sends queryStock (11102, tag 2) when the code field holds exactly six characters. Its reply
 * selects the shareholder account, sets the price precision, fills latest, close, limit and
 * five-level bid and ask prices, and then arms refreshThread. initData checks that thread's
 * changed and timedOut flags to call requestMaxAmount (11110, tag 3) or refresh. An order goes
 * through showConfirmDialog, confirmEntrust and submitEntrust (11116, tag 4), with an extra
 * warning when the amount exceeds the queried maximum. pendingRequest records the last request
 * sent so onNetworkUnavailable can choose a message, and each reply clears it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class EntrustNew extends WindowsManager {
    /**
     * TRADE_TYPES, TITLES and BUSINESS_CODES are parallel arrays. The index where TRADE_TYPES
     * equals the screenId extra selects the title and business code, so 83 gives index 4, title
     * "定价买入" and code "66". With no match, the title stays "" and the code stays "0".
     */
    private static final int[] TRADE_TYPES = {0, 1, 81, 82, 83, 84};
    private static final String[] TITLES = {"委托买入", "委托卖出", "限价买入", "限价卖出", "定价买入", "定价卖出"};
    private static final String[] BUSINESS_CODES = {"0", "1", "0", "1", "66", "67"};
    /**
     * The first five keys fill buy texts 1 to 5 and the last five fill sell texts 1 to 5,
     * following the order of depthPriceTexts.
     */
    private static final String[] QUOTE_KEYS = {"1156", "1157", "1158", "1160", "1161", "1167", "1168", "1169", "1170", "1171"};

    EditText codeEdit;
    EditText priceEdit;
    EditText amountEdit;
    TextView stockNameText;
    TextView maxAmountText;
    TextView buyPriceText1, buyPriceText2, buyPriceText3, buyPriceText4, buyPriceText5;
    TextView sellPriceText1, sellPriceText2, sellPriceText3, sellPriceText4, sellPriceText5;
    TextView latestPriceText, closePriceText, upperLimitText, lowerLimitText;
    private TextView[] depthPriceTexts;
    private TextView[] depthNumTexts;
    private Spinner accountSpinner;
    String stockCode = "";
    String priceText = "";
    /**
     * Becomes "0.000" when priceDecimals is 3; for any other precision it is "0.00".
     */
    String priceFormat = "0.00";
    String sellFlag = "1";
    /**
     * When this is "1", confirmEntrust skips the over-quota warning. submitEntrust sets it back to
     * "0" after every order.
     */
    String popupFlag = "0";
    String selectedValue = "";
    String lastStatus = "";
    String latestStatus = "";
    int tradeType;
    int entrustMode;
    /**
     * Set to 1 while a max-amount query is outstanding. It returns to 0 on that query's reply or
     * in clearMaxAmount.
     */
    int queryFlag;
    /**
     * Read from field 3801 of the quote reply; it falls back to 2 when that field is missing or
     * not a number.
     */
    int priceDecimals = 2;
    /**
     * Row index into TradeDict.shareholderRows used for every request. The quote reply updates it
     * together with the spinner.
     */
    int selectedIndex;
    /**
     * Field 1078 of the last successful max-amount reply, and 0 after clearMaxAmount.
     */
    double availableFunds;
    boolean stopped;
    /**
     * checked becomes true only after a successful max-amount reply. Only then does confirmEntrust
     * compare the order amount against amount.
     */
    QuotaState quotaState = new QuotaState();
    EntrustNewRefreshThread refreshThread;
    private String businessCode = "0";
    private String title = "";
    /**
     * Function number of the last request sent, or -1 when none is outstanding.
     */
    private int pendingRequest = -1;

    @Override
    public final void initLayout() {
        this.screenId = 3051;
        Bundle extras = getIntent().getExtras();
        // Without extras tradeType is 0, which selects the first title and business code "0".
        this.tradeType = extras == null ? 0 : extras.getInt("screenId", 0);
        String code = extras == null ? null : extras.getString("scode");
        for (int i = 0; i < TRADE_TYPES.length; i++) {
            if (TRADE_TYPES[i] == this.tradeType) {
                this.title = TITLES[i];
                this.businessCode = BUSINESS_CODES[i];
            }
        }
        // The business code decides the side label: an even value shows "可买" and an odd value
        // "可卖". For example, "66" is even and "67" is odd.
        this.entrustMode = Integer.parseInt(this.businessCode);
        setContentView(R.layout.trade_entrust);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(this.title);
        String[] accounts = new String[TradeDict.shareholderRows.length];
        for (int i = 0; i < accounts.length; i++) {
            // Each entry is the prefix name for column 0 followed by column 1. Spinner position i
            // therefore matches row i.
            accounts[i] = TradeDict.getStockPrefixName(TradeDict.shareholderRows[i][0]) + " " + TradeDict.shareholderRows[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
        this.accountSpinner.setAdapter(adapter);
        this.accountSpinner.setOnItemSelectedListener(new EntrustSpinnerListener(this));
        this.codeEdit = (EditText) findViewById(R.id.stock_code_et);
        this.priceEdit = (EditText) findViewById(R.id.stock_price_et);
        this.amountEdit = (EditText) findViewById(R.id.stock_operate_et);
        this.stockNameText = (TextView) findViewById(R.id.stock_name_text);
        this.maxAmountText = (TextView) findViewById(R.id.can_num_value_text);
        ((TextView) findViewById(R.id.can_num_text)).setText(this.entrustMode % 2 == 0 ? "可买" : "可卖");
        this.latestPriceText = (TextView) findViewById(R.id.price_now_text);
        this.closePriceText = (TextView) findViewById(R.id.price_before_text);
        this.upperLimitText = (TextView) findViewById(R.id.price_rise_text);
        this.lowerLimitText = (TextView) findViewById(R.id.price_drop_text);
        this.buyPriceText1 = (TextView) findViewById(R.id.buy01_price_text);
        this.buyPriceText2 = (TextView) findViewById(R.id.buy02_price_text);
        this.buyPriceText3 = (TextView) findViewById(R.id.buy03_price_text);
        this.buyPriceText4 = (TextView) findViewById(R.id.buy04_price_text);
        this.buyPriceText5 = (TextView) findViewById(R.id.buy05_price_text);
        this.sellPriceText1 = (TextView) findViewById(R.id.sell01_price_text);
        this.sellPriceText2 = (TextView) findViewById(R.id.sell02_price_text);
        this.sellPriceText3 = (TextView) findViewById(R.id.sell03_price_text);
        this.sellPriceText4 = (TextView) findViewById(R.id.sell04_price_text);
        this.sellPriceText5 = (TextView) findViewById(R.id.sell05_price_text);
        this.depthPriceTexts = new TextView[] {this.buyPriceText1, this.buyPriceText2, this.buyPriceText3, this.buyPriceText4, this.buyPriceText5,
                this.sellPriceText1, this.sellPriceText2, this.sellPriceText3, this.sellPriceText4, this.sellPriceText5};
        // Listed in the same order as depthPriceTexts, so index i pairs a price with its volume.
        int[] numIds = {R.id.buy01_num_text, R.id.buy02_num_text, R.id.buy03_num_text, R.id.buy04_num_text, R.id.buy05_num_text,
                R.id.sell01_num_text, R.id.sell02_num_text, R.id.sell03_num_text, R.id.sell04_num_text, R.id.sell05_num_text};
        this.depthNumTexts = new TextView[numIds.length];
        for (int i = 0; i < numIds.length; i++) {
            this.depthNumTexts[i] = (TextView) findViewById(numIds[i]);
        }
        findViewById(R.id.buy_1).setOnClickListener(new EntrustFillBuyPrice1Listener(this));
        findViewById(R.id.buy_2).setOnClickListener(new EntrustFillBuyPrice2Listener(this));
        findViewById(R.id.buy_3).setOnClickListener(new EntrustFillBuyPrice3Listener(this));
        findViewById(R.id.buy_4).setOnClickListener(new EntrustFillBuyPrice4Listener(this));
        findViewById(R.id.buy_5).setOnClickListener(new EntrustFillBuyPrice5Listener(this));
        findViewById(R.id.sall_1).setOnClickListener(new EntrustFillSellPrice1Listener(this));
        findViewById(R.id.sall_2).setOnClickListener(new EntrustFillSellPrice2Listener(this));
        findViewById(R.id.sall_3).setOnClickListener(new EntrustFillSellPrice3Listener(this));
        findViewById(R.id.sall_4).setOnClickListener(new EntrustFillSellPrice4Listener(this));
        findViewById(R.id.sall_5).setOnClickListener(new EntrustFillSellPrice5Listener(this));
        findViewById(R.id.zuixin_1).setOnClickListener(new EntrustFillLatestPriceListener(this));
        findViewById(R.id.zuoshou_1).setOnClickListener(new EntrustFillClosePriceListener(this));
        findViewById(R.id.zhangting_1).setOnClickListener(new EntrustFillUpperLimitListener(this));
        findViewById(R.id.dieting_1).setOnClickListener(new EntrustFillLowerLimitListener(this));
        findViewById(R.id.num_plus_btn).setOnClickListener(new EntrustNewDecreaseAmount(this));
        findViewById(R.id.num_add_btn).setOnClickListener(new EntrustNewIncreaseAmount(this));
        findViewById(R.id.price_plus_btn).setOnClickListener(new EntrustNewDecreasePrice(this));
        findViewById(R.id.price_add_btn).setOnClickListener(new EntrustNewIncreasePrice(this));
        findViewById(R.id.tradebuy_tv4).setOnClickListener(new EntrustNewRefreshClick(this));
        findViewById(R.id.operate_btn).setOnClickListener(new EntrustSubmitListener(this));
        findViewById(R.id.clear_btn).setOnClickListener(new EntrustNewClearClick(this));
        this.priceEdit.setOnEditorActionListener(new EntrustNewEnterAmountCalc(this));
        // Limits codes to six characters; refresh and requestMaxAmount act only when a code is
        // exactly that long.
        this.codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        this.refreshThread = new EntrustNewRefreshThread(this);
        // The refresh thread starts with the screen and is dropped in releaseResources.
        this.refreshThread.start();
        this.codeEdit.addTextChangedListener(new EntrustNewCodeWatcher(this));
        this.priceEdit.addTextChangedListener(new EntrustCodeWatcher(this));
        // Set after the watchers are attached, so a preset code goes through the same text-change
        // handling as typed input. The preset is used only when it is exactly six characters.
        if (code != null && code.length() == 6) {
            this.codeEdit.setText(code);
        }
    }

    final String currentSelectionValue() {
        // Returns column 1 of the selected row, or "" when there are no shareholder rows.
        return TradeDict.shareholderRows.length == 0 ? "" : TradeDict.shareholderRows[this.selectedIndex][1];
    }

    public final void refresh() {
        // stockCode is only updated here, and only from a full six-character code.
        if (this.codeEdit.getText().length() == 6) {
            this.stockCode = this.codeEdit.getText().toString();
            queryStock();
        }
    }

    final void queryStock() {
        this.pendingRequest = 11102;
        TradePacket request = TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.stockCode);
        sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 2);
    }

    final void requestMaxAmount() {
        // Skipped when there are no accounts or when stockCode is not a full six-character code.
        if (TradeDict.shareholderRows.length == 0 || this.stockCode.length() != 6) {
            return;
        }
        this.pendingRequest = 11110;
        this.queryFlag = 1;
        String[] account = TradeDict.shareholderRows[this.selectedIndex];
        // Uses the typed price, or the latest price text when the field is empty. If both are
        // empty, field 1041 is sent empty.
        String price = this.priceEdit.getText().length() > 0 ? this.priceEdit.getText().toString() : this.latestPriceText.getText().toString();
        TradePacket request = TradeDict.buildQuery("11110").put("1021", account[0]).put("1019", account[1]).put("1003", "0")
                .put("1036", this.stockCode).put("1041", price).put("1026", this.businessCode).put("1078", "0").put("1247", "0");
        sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 3);
    }

    final void showConfirmDialog() {
        String[] account = TradeDict.shareholderRows.length == 0 ? new String[] {"", "", ""} : TradeDict.shareholderRows[this.selectedIndex];
        String message = "股东代码:" + account[1] + "\n证券代码:" + this.codeEdit.getText().toString() + "\n证券名称:" + this.stockNameText.getText().toString()
                + "\n委托价格:" + this.priceEdit.getText().toString() + "\n委托数量:" + this.amountEdit.getText().toString() + "\n";
        new AlertDialog.Builder(this).setTitle("是否确认" + this.title + "？").setMessage(message)
                .setPositiveButton(R.string.confirm, new EntrustNewDialogConfirm(this))
                .setNegativeButton(R.string.cancel, new EntrustNewDialogCancel(this)).show();
    }

    final void confirmEntrust() {
        int amount = DrawUtils.parseInt(this.amountEdit.getText().toString());
        // Warns only when a max-amount reply has been received, the amount exceeds it, and
        // popupFlag is not "1". For example, with a maximum of 500, an amount of 800 opens the
        // warning, while 500 submits directly.
        if (this.quotaState.checked && amount > this.quotaState.amount && !"1".equals(this.popupFlag)) {
            new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage("　　委托数量超过可" + (this.entrustMode % 2 == 0 ? "买" : "卖") + "数量，是否继续委托？")
                    .setPositiveButton(R.string.confirm, new EntrustNewDialogSetSellFlag(this))
                    .setNegativeButton(R.string.cancel, new EntrustNewDialogIgnore(this)).show();
            return;
        }
        submitEntrust();
    }

    final void submitEntrust() {
        // With no shareholder rows, empty account fields are sent.
        String[] account = TradeDict.shareholderRows.length == 0 ? new String[] {"", "", ""} : TradeDict.shareholderRows[this.selectedIndex];
        this.pendingRequest = 11116;
        TradePacket request = TradeDict.buildQuery("11116").put("1026", this.businessCode).put("1021", account[0]).put("1019", account[1])
                .put("1003", "0").put("1036", this.codeEdit.getText().toString()).put("1041", this.priceEdit.getText().toString())
                .put("1040", this.amountEdit.getText().toString()).put("1029", "1");
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, this.screenId), 4);
        // The flags reset and the form clears right after sending, before any reply arrives. The
        // outcome is shown later from the tag 4 reply.
        this.popupFlag = "0";
        this.sellFlag = "1";
        clearAll();
    }

    final void clearAll() {
        this.codeEdit.setText("");
        clearStockName();
        clearPrice();
        clearAmount();
        clearMaxAmount();
    }

    final void clearStockName() {
        this.stockNameText.setText("");
        this.latestPriceText.setText("");
        this.closePriceText.setText("");
        this.upperLimitText.setText("");
        this.lowerLimitText.setText("");
        for (int i = 0; i < this.depthPriceTexts.length; i++) {
            this.depthPriceTexts[i].setText("");
            this.depthNumTexts[i].setText("");
        }
    }

    final void clearPrice() {
        this.priceEdit.setText("");
    }

    final void clearAmount() {
        this.amountEdit.setText("");
    }

    /**
     * Resetting checked here makes confirmEntrust skip the quota warning until the next successful
     * max-amount reply.
     */
    final void clearMaxAmount() {
        this.maxAmountText.setText("");
        this.availableFunds = 0;
        this.quotaState.amount = 0;
        this.quotaState.checked = false;
        this.queryFlag = 0;
    }

    public final void showInputError(int why) {
        // A reason of 0 means a required field is empty; any other value means the code is not six
        // characters long.
        Toast toast = Toast.makeText(this, why == 0 ? "　　证券代码、价格、数量都必须填写。" : "　　证券代码须为完整 6 位。", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    final void handleQuery(String message) {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(message)
                .setPositiveButton("刷新", new EntrustRefreshDialogListener(this))
                .setNegativeButton(R.string.cancel, new EntrustNewDialogClose(this)).show();
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // pendingRequest is captured and then cleared first, so a later onNetworkUnavailable finds
        // nothing outstanding for this reply.
        int request = this.pendingRequest;
        this.pendingRequest = -1;
        TradePacket2[] packets = response.getTradePackets();
        if (packets == null) {
            // A packetless reply to an order leaves its status unknown, so the user is told to
            // check today's orders. Packetless replies to any other tag are ignored.
            if (response.getCode() == 4) {
                showAlertDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        TradePacket result = TradePacket.parse(packets[0].getData());
        if (response.getCode() == 2) {
            // On failure or zero rows, the quote fields are cleared, but the alert is shown only
            // for a failure.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                clearStockName();
                if (!result.isSuccess()) {
                    showAlertDialog(result.getMessage());
                }
                return;
            }
            String account = result.getString(0, "1021");
            // Selects each row whose column 0 equals the returned account and stops at the first
            // one flagged "1" in column 2. selectedIndex is kept in step with the spinner.
            for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
                if (TradeDict.shareholderRows[i][0].equals(account)) {
                    this.accountSpinner.setSelection(i);
                    this.selectedIndex = i;
                    if ("1".equals(TradeDict.shareholderRows[i][2])) {
                        break;
                    }
                }
            }
            // The precision is read from the decoded raw packet rather than from the parsed rows.
            String precision = TradePacket.getField(PacketCodec.decode(packets[0].getData()), "3801");
            try {
                this.priceDecimals = Integer.parseInt(precision);
            } catch (Exception e) {
                this.priceDecimals = 2;
            }
            this.priceFormat = this.priceDecimals == 3 ? "0.000" : "0.00";
            // Close and latest are truncated to priceDecimals, and close is the reference for
            // every price color below.
            String close = TradeDict.truncateDecimals(result.getString(0, "1178"), this.priceDecimals);
            String latest = TradeDict.truncateDecimals(result.getString(0, "1181"), this.priceDecimals);
            this.stockNameText.setText(result.getString(0, "1037"));
            setPrice(this.latestPriceText, latest, close);
            setPrice(this.closePriceText, close, close);
            setPrice(this.upperLimitText, TradeDict.truncateDecimals(result.getString(0, "1172"), this.priceDecimals), close);
            setPrice(this.lowerLimitText, TradeDict.truncateDecimals(result.getString(0, "1173"), this.priceDecimals), close);
            for (int i = 0; i < QUOTE_KEYS.length; i++) {
                setPrice(this.depthPriceTexts[i], TradeDict.truncateDecimals(result.getString(0, QUOTE_KEYS[i]), this.priceDecimals), close);
                // Volume keys are 1151+i for the buy levels (1151 to 1155) and 1157+i for the sell
                // levels (1162 to 1166). For example, i = 5 gives 1162.
                this.depthNumTexts[i].setText(result.getString(0, String.valueOf(i < 5 ? 1151 + i : 1157 + i)));
            }
            if (this.priceEdit.getText().length() == 0) {
                // Fills the price only when it is empty. The title minus its first two characters
                // is passed to pickPrice, so "委托买入" gives "买入".
                this.priceEdit.setText(TradeDict.pickPrice(this.title.substring(2), this.buyPriceText1.getText().toString(), this.sellPriceText1.getText().toString(), latest, close));
            }
            // Records the code and account of this quote, then resets tick and sets active to arm
            // the refresh thread.
            this.latestStatus = this.stockCode + account;
            this.refreshThread.tick = 0;
            this.refreshThread.active = true;
        } else if (response.getCode() == 3) {
            if (!result.isSuccess() || result.getRowCount() == 0) {
                clearMaxAmount();
                return;
            }
            String amount = result.getString(0, "1061");
            this.maxAmountText.setText(amount);
            // The parsed quota drives the over-amount check in confirmEntrust.
            this.quotaState.amount = DrawUtils.parseInt(amount);
            this.quotaState.checked = true;
            this.availableFunds = DrawUtils.parseDouble(result.getString(0, "1078"));
            this.queryFlag = 0;
        } else if (response.getCode() == 4) {
            if (result.isSuccess()) {
                showAlertDialog("　　委托请求提交成功。合同号为：" + result.getString(0, "1042"));
            } else {
                showAlertDialog(result.getMessage());
            }
        }
        // Runs after whichever branch handled the reply, but early returns skip it. A failed
        // max-amount reply still gets queryFlag reset, through clearMaxAmount.
        if (request == 11110) {
            this.queryFlag = 0;
        }
    }

    private void setPrice(TextView view, String price, String close) {
        view.setText(price);
        // TextUtil.getColor compares each price with the close price to choose its color.
        view.setTextColor(TextUtil.getColor(price, close));
    }

    @Override
    public final void initData() {
        // After releaseResources the thread reference is null, so nothing happens.
        if (this.refreshThread == null) {
            return;
        }
        // Each flag is cleared before it is acted on, so one signal triggers exactly one call.
        // changed also stops active and requests the max amount.
        if (this.refreshThread.changed) {
            this.refreshThread.changed = false;
            this.refreshThread.active = false;
            requestMaxAmount();
        }
        // timedOut resets waitTicks and re-queries the quote through refresh.
        if (this.refreshThread.timedOut) {
            this.refreshThread.timedOut = false;
            this.refreshThread.waitTicks = 0;
            refresh();
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        // An unanswered order gets the check-today's-orders message, any other pending request
        // gets the network message, and nothing is shown when none is pending. The dialog is
        // posted with runOnUiThread so it is built on the UI thread.
        if (this.pendingRequest == 11116) {
            runOnUiThread(new EntrustNewQueryTask(this, "请求超时，请查询当日委托，确认是否成功提交"));
        } else if (this.pendingRequest != -1) {
            runOnUiThread(new EntrustNewQueryTask(this, "网络中断，请设置网络连接"));
        }
        this.pendingRequest = -1;
    }

    @Override
    public final void releaseResources() {
        // Sets stopped and drops the thread reference, so initData ignores the thread from then
        // on.
        this.stopped = true;
        this.refreshThread = null;
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int id) {
    }
}
