/*
 * Screen for entering and submitting a warrant exercise order. queryStock sends function 11102 for
 * a code, and its reply fills the name and serial number and sets needsRefresh. The next initData
 * call then sends a 11110 query, whose reply shows the available quantity and may move the account
 * spinner. submitWarrantExercise sends 12020 with the current inputs and clears them.
 * requestFunctionId records the request in flight so onNetworkUnavailable and the back key can
 * react to it, and every reply resets it to -1.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

// 权证行权
public class Warrant extends WindowsManager {
    /**
     * Account pair taken from the selected shareholder row in initData, where index 0 goes out as
     * field 1021 and index 1 as 1019. submitWarrantExercise reads it, so initData must have set it
     * first.
     */
    private String accountCodes[];
    private CustomTitle titleBar;
    Spinner accountSpinner;
    EditText codeInput, priceInput, quantityInput;//权证代码 价格 数量
    EditText nameInput, availableQtyView;
    String stockCode = ""; // 股票代码
    private int maxBuyCount = -1;
    /**
     * Holds the formatted value of reply field 1181 from the stock query, which is sent back as
     * field 1041 in the initData query.
     */
    private String passwordHash = "";
    /**
     * When this is non-null at initLayout, the code is put into the code field and queried at
     * once.
     */
    private String initialStockCode = null;
    boolean isAutoQuery = false;
    /**
     * Serial number taken from reply field 1003; requests send "0" while it is null.
     */
    String serialNo;
    int statusCode;
    /**
     * Set by a stock-query reply that has rows and cleared by initData, so each such reply
     * triggers one 11110 query.
     */
    private boolean needsRefresh = false;
    /**
     * Function id of the request in flight, or -1 when none; it drives the messages in
     * onNetworkUnavailable and the back-key check.
     */
    private int requestFunctionId = -1;

    /**
     * Blanks all five input and display fields. It runs after an order is sent and again when that
     * order's reply arrives.
     */
    private void clearInputs() {
        this.codeInput.setText("");
        this.priceInput.setText("");
        this.quantityInput.setText("");
        this.nameInput.setText("");
        this.availableQtyView.setText("");
    }

    /**
     * Builds a confirmation listing account, code, name, price and quantity from the current
     * widgets. Confirm goes to WarrantDialogOkListener and cancel goes to
     * WarrantDialogRetryListener.
     */
    static void showExerciseConfirmDialog(Warrant warrant) {
        String message = "账号：" + warrant.accountSpinner.getSelectedItem() + "\n代码："
                + warrant.codeInput.getText().toString() + "\n名称：" + warrant.nameInput.getText().toString()
                + "\n价格：" + warrant.priceInput.getText().toString() + "\n数量："
                + warrant.quantityInput.getText().toString();
        new AlertDialog.Builder(warrant).setTitle("是否行权?").setMessage(message)
                .setPositiveButton(R.string.confirm, new WarrantDialogOkListener(warrant))
                .setNegativeButton(R.string.cancel, new WarrantDialogRetryListener(warrant)).show();
    }

    private void showMessageDialog(final String message) {
        // runOnUiThread lets callers on any thread show the dialog, because views must be touched
        // on the UI thread.
        runOnUiThread(new WarrantMessageRunnable(this, message));
    }

    static void clearSerialNo(Warrant warrant) {
        warrant.serialNo = null;
    }

    static void clearAutoQuery(Warrant warrant) {
        warrant.isAutoQuery = false;
    }

    static void clearQuantity(Warrant warrant) {
        warrant.quantityInput.setText("");
    }

    /**
     * Sends function 11102 for stockCode without a dialog. The final 2 is the same value
     * onPacketReceived tests with getCode() in the branch that reads the name and serial number.
     */
    public final void queryStock() {
        requestFunctionId = 11102;
        TradePacket request = TradeDict.buildQuery("11102").put("1003", "0").put("1036", stockCode);
        final TradePacket2[] packets = {new TradePacket2(request.toBytes())};
        sendRequestWithOptionalDialog(false, new RequestPacket(packets, 21000, screenId), 2);
    }

    /**
     * Sends function 12020 with the selected account pair, the serial number ("0" if none), and
     * the typed code, price and quantity. The final 4 matches the reply branch that reports the
     * contract number.
     */
    public final void submitWarrantExercise() {
        requestFunctionId = 12020;
        // This local shadows the stockCode field, so the order uses the code exactly as it is
        // typed now.
        String stockCode = codeInput.getText().toString();
        String price = priceInput.getText().toString();
        String quantity = quantityInput.getText().toString();
        TradePacket request = TradeDict.buildQuery("12020").put("1021", this.accountCodes[0]).put("1019",
                this.accountCodes[1]).put("1003", serialNo == null ? "0" : serialNo)
                .put("1036", stockCode).put("1041", price).put("1040", quantity);
        TradePacket2[] packets = {new TradePacket2(request.toBytes())};
        sendRequestWithDialog(new RequestPacket(packets, 21000, screenId), 4);
        // Inputs are cleared only after the packet bytes are built; clearing them earlier would
        // make the order carry empty fields.
        clearInputs();
    }

    @Override
    public final void initLayout() {
        screenId = 3089;
        setContentView(R.layout.trade_warrant);
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitle("权证行权");
        // Spinner labels come from column 1 of each shareholder row. The row index equals the
        // spinner position, which later lookups into shareholderRows rely on.
        String[] accountNames = new String[TradeDict.shareholderRows.length];
        for (int i = 0; i < accountNames.length; i++) {
            accountNames[i] = TradeDict.shareholderRows[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner = (Spinner) findViewById(R.id.warrant_spinner1);
        this.accountSpinner.setVisibility(1);
        this.accountSpinner.setAdapter(adapter);
        this.accountSpinner.setOnItemSelectedListener(new WarrantItemSelectListener(this));
        Button submitButton = (Button) findViewById(R.id.warrant_btn);
        submitButton.setOnClickListener(new WarrantSubmitListener(this));
        this.codeInput = (EditText) findViewById(R.id.warrant_et1);
        this.priceInput = (EditText) findViewById(R.id.warrant_et2);
        this.quantityInput = (EditText) findViewById(R.id.warrant_et3);
        this.nameInput = (EditText) findViewById(R.id.warrant_et4);
        this.availableQtyView = (EditText) findViewById(R.id.warrant_et5);
        // Codes are capped at six characters, which matches the full six-digit rule in
        // showValidationError type 1.
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.nameInput.setFocusable(false);
        this.availableQtyView.setFocusable(false);
        if (this.initialStockCode != null) {
            this.codeInput.setText(this.initialStockCode);
            this.stockCode = this.initialStockCode;
            queryStock();
        }
        // The watcher is attached after the initial code is set, so that setText does not reach it
        // and only the direct queryStock call runs.
        this.codeInput.addTextChangedListener(new WarrantCodeWatcher(this));
    }

    @Override
    public final void onOptionItem(int itemId) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Cleared first so the back key and the network-loss handler stop treating the request as
        // pending.
        this.requestFunctionId = -1;
        TradePacket2[] packets = response.getTradePackets();
        if (response.getCode() != -1369) {
            if (packets == null) {
                // With no packets, only code 4 gets a toast, which tells the user to check today's
                // orders to see whether the submission went through.
                if (response.getCode() == 4) {
                    Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                TradePacket reply = TradePacket.parse(packets[0].getData());
                int i;
                // For a stock-query reply, a failure message is shown, but any rows are still
                // read.
                if (response.getCode() == 2) {
                    if (!reply.isSuccess()) {
                        showAlertDialog(reply.getMessage());
                    }
                    if (reply.getRowCount() != 0) {
                        String accountCode = reply.getString(0, "1021");
                        int accountCount = TradeDict.shareholderRows.length;
                        // Selects each row whose column 0 equals reply field 1021 and stops at the
                        // first match flagged "1" in column 2. For example, matches at rows 1
                        // (flag "0") and 3 (flag "1") select 1, then 3, then stop; with no flagged
                        // match, the last match stays selected.
                        for (i = 0; i < accountCount; i++) {
                            if (TradeDict.shareholderRows[i][0].equals(accountCode)) {
                                String accountFlag = TradeDict.shareholderRows[i][2];
                                if (accountFlag == null || !accountFlag.equals("1")) {
                                    this.accountSpinner.setSelection(i);
                                } else {
                                    this.accountSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                        this.serialNo = reply.getString(0, "1003");
                        String priceField = reply.getString(0, "1181");
                        String msgField = reply.getString(0, "1178");
                        // Field 1181 is formatted with 1178, spaces are stripped from both, and
                        // the result is formatted once more against the cleaned 1178.
                        priceField = TradeDict.removeSpaces(TradeDict.formatPrice(priceField, msgField));
                        msgField = TradeDict.removeSpaces(msgField);
                        priceField = TradeDict.formatPrice(priceField, msgField);
                        this.maxBuyCount = TextUtil.compareValues(priceField, msgField);
                        this.passwordHash = priceField;
                        this.nameInput.setText(reply.getString(0, "1037"));
                        // Marks that the next initData call should send the 11110 query for this
                        // code.
                        this.needsRefresh = true;
                        if (!this.isAutoQuery) {
                            String name = reply.getString(0, "1167");
                            if (name != null && !name.equals("") || priceField != null && !priceField.equals("")
                                    || msgField == null || msgField.equals("")) {
                                return;
                            }
                        }
                        return;
                    }
                } else if (response.getCode() == 3) {
                    if (reply.getRowCount() == 0) {
                        this.availableQtyView.setText("0");
                    } else {
                        this.availableQtyView.setText(reply.getString(0, "1061"));
                        String accountCodeNew = reply.getString(0, "1019");
                        // The length guard keeps the lookup off an empty table. ArrayAdapter item
                        // ids equal positions, so the selected id indexes shareholderRows
                        // directly.
                        if (accountCodeNew != null && TradeDict.shareholderRows.length > 0) {
                            String accountCodeCached = TradeDict.shareholderRows[(int) this.accountSpinner.getSelectedItemId()][1];
                            // When reply field 1019 differs from the selected row's column 1, the
                            // spinner moves to the first row whose column 1 matches; with no
                            // match, the selection stays as it is.
                            if (!accountCodeNew.equals(accountCodeCached)) {
                                i = 0;
                                while (i < TradeDict.shareholderRows.length) {
                                    if (accountCodeNew.equals(TradeDict.shareholderRows[i][1])) {
                                        this.accountSpinner.setSelection(i);
                                        return;
                                    }
                                    i++;
                                }
                                return;
                            }
                        }
                    }
                } else if (response.getCode() == 4) {
                    // For an order reply, the fields are cleared either way; success then shows
                    // the contract number from field 1042, and failure shows the server message.
                    clearInputs();
                    if (reply.isSuccess()) {
                        String contractCode = reply.getString(0, "1042");
                        showWarnDialog("　　委托请求提交成功。合同号为：" + contractCode);
                    } else {
                        showAlertDialog(reply.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public final void initData() {
        if (this.needsRefresh) {
            this.requestFunctionId = 11110;
            // An empty shareholder table yields two empty strings, so indexes 0 and 1 still work
            // in the request below.
            this.accountCodes = TradeDict.shareholderRows.length == 0 ? new String[]{"", ""} : TradeDict.shareholderRows[(int) this.accountSpinner
                    .getSelectedItemId()];
            // Sends function 11110 for the current code, account pair and serial number, with the
            // stored field-1181 value as 1041. The final 3 matches the getCode() branch that fills
            // the available quantity.
            TradePacket request = TradeDict.buildQuery("11110").put("1021", this.accountCodes[0])
                    .put("1019", this.accountCodes[1])
                    .put("1003", this.serialNo == null ? "0" : this.serialNo).put("1036", this.stockCode)
                    .put("1041", this.passwordHash).put("1026", "12").put("1078", "0")
                    .put("1247", "0");
            TradePacket2[] packets = {new TradePacket2(request.toBytes())};
            sendRequestWithOptionalDialog(false, new RequestPacket(packets, 21000, screenId), 3);
            this.needsRefresh = false;
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
        // Queries (11102, 11110) report a lost connection, and an order (12020) tells the user to
        // check whether it was submitted; any other id shows nothing.
        switch (this.requestFunctionId) {
            case 11102:
            case 11110:
                showMessageDialog("网络中断，请设置网络连接");
                break;
            case 12020:
                showMessageDialog("请求超时，请查看转账查询，确认是否成功提交 ");
                break;
        }
        this.requestFunctionId = -1;
    }

    /**
     * Shows a centred short toast: 0 when code or quantity is missing, 1 when the code is not six
     * digits, 2 when the price is missing, and any other value shows a "submitting, please wait"
     * notice.
     */
    public final void showValidationError(final int errorType) {
        Toast toast;
        if (errorType == 0) {
            toast = Toast.makeText(this, "　　行权代码、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorType == 1) {
            toast = Toast.makeText(this, "　　行权代码须为完整 6 位。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorType == 2) {
            toast = Toast.makeText(this, "　　请输入行权价格。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search screen and then still falls through to the checks
        // below.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        // Only a back press while an order (12020) is pending is intercepted. A warning to check
        // today's orders is shown, and false is returned without calling super.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.requestFunctionId != 12020) {
            return super.onKeyDown(keyCode, event);
        }
        showWarnDialog("委托请求已发送，请查询当日委托，确认是否成功提交");
        return false;
    }
}
