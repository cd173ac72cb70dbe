/*
 * Shows a form for a negotiated trade confirmation, used to buy or sell, and sends it as trade
 * packets. The screen takes its direction, stock code and account from the launching intent. It
 * fills a shareholder-account spinner from TradeDict.shareholderRows and looks up the stock with
 * request 11102. The 11103 reply picks the account, the price decimals and a starting price.
 * Submitting sends request 12526 with the form fields, and its reply reports the contract number
 * or the server's message. pendingRequestId records which request is in flight, so network
 * failures and the back key can warn the user about it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class OrderWithEachOtherEntrust extends WindowsManager {
    /**
     * submitOrder sends element 0 as field 1021 and element 1 as field 1019, so this must hold at
     * least two entries before an order is submitted.
     */
    String[] shareholderAccounts;
    int selectedIndex;
    private boolean unusedFlagW;
    private String unusedTextX = "";
    private String unusedTextY = "";
    boolean unusedFlagZ;
    /**
     * Holds field 1021 from the latest successful stock lookup reply.
     */
    private String shareholderCode;
    private CustomTitle titleBar;
    TextView stockNameText;
    EditText priceEdit;
    EditText stockQuantityEdit;
    EditText contractNumEdit;
    EditText otherSeatEdit;
    EditText stockCodeEdit;
    EditText otherAccountEdit;
    private ImageView numReduceButton;
    private ImageView numAddButton;
    private ImageView priceReduceButton;
    private ImageView priceAddButton;
    Spinner accountSpinner;
    String stockCode = "";
    private String unusedTextL = "";
    /**
     * Holds the truncated, space-stripped field 1181 from the latest lookup reply.
     */
    private String upLimit = "";
    /**
     * Comes from the "screenId" intent extra: 87 selects the buy label and any other value selects
     * sell. It is also sent as field 1026 with each order.
     */
    private int entrustScreenId;
    protected int mode;
    /**
     * The "scode" intent extra; when present, the code field is prefilled and looked up at once.
     */
    private String initialStockCode = null;
    /**
     * The "saccount" intent extra; a match against column 1 of a shareholder row overrides the
     * account chosen from the lookup reply.
     */
    private String accountCode = null;
    String operateLabel = "";
    private OrderWithEachOtherPriceWatchThread priceWatchThread;
    /**
     * Is -1 when nothing is pending, 11102 during a lookup and 12526 during an order. Any reply or
     * network failure resets it to -1.
     */
    private int pendingRequestId = -1;
    /**
     * Replaced on each lookup reply by field 3801, or by 2 when that field is missing or not a
     * number.
     */
    int priceDecimals = 2;
    String unusedTextU = "";
    String unusedTextV = "";

    /**
     * Empties every text field and the cached stock code but leaves the account spinner as
     * selected. It runs right after an order is sent and again when its reply arrives.
     */
    final void clearInputs() {
        this.stockCodeEdit.setText("");
        this.stockNameText.setText("");
        this.priceEdit.setText("");
        this.stockQuantityEdit.setText("");
        this.contractNumEdit.setText("");
        this.stockCode = "";
        this.otherAccountEdit.setText("");
        this.otherSeatEdit.setText("");
    }

    /**
     * Uses runOnUiThread so the dialog is shown on the UI thread whichever thread calls this.
     */
    private void showMessageDialog(String message) {
        runOnUiThread(new OrderWithEachOtherPostRunnable(this, message));
    }

    /**
     * ArrayAdapter item ids equal positions, so the selected spinner position indexes
     * shareholderRows directly; selecting item 2 returns shareholderRows[2]. With no rows at all
     * it returns three empty strings instead of indexing.
     */
    static String[] getSelectedAccount(OrderWithEachOtherEntrust entrust) {
        int selected = (int) entrust.accountSpinner.getSelectedItemId();
        return TradeDict.shareholderRows.length == 0 ? new String[]{"", "", ""}
                : TradeDict.shareholderRows[selected];
    }

    /**
     * Builds a five-line summary of account, name, code, quantity and price from the current form.
     * The dialog title is the direction label followed by the word for confirm.
     */
    static void showConfirmDialog(OrderWithEachOtherEntrust entrust) {
        String accountLine = new StringBuilder(String.valueOf("")).append("股东账号:")
                .append(entrust.accountSpinner.getSelectedItem().toString()).append("\n").toString();
        String nameLine = new StringBuilder(String.valueOf(accountLine)).append("股票名称:")
                .append(entrust.stockNameText.getText().toString()).append("\n").toString();
        String codeLine = new StringBuilder(String.valueOf(nameLine)).append("股票代码:")
                .append(entrust.stockCodeEdit.getText().toString()).append("\n").toString();
        String quantityLine = new StringBuilder(String.valueOf(codeLine)).append("委托数量:")
                .append(entrust.stockQuantityEdit.getText().toString()).append("\n").toString();
        String message = new StringBuilder(String.valueOf(quantityLine)).append("委托价格:")
                .append(entrust.priceEdit.getText().toString()).append("\n").toString();
        new AlertDialog.Builder(entrust)
                .setTitle(new StringBuilder(String.valueOf(entrust.operateLabel)).append("确认").toString()).setMessage(message)
                .setPositiveButton(R.string.confirm, new OrderWithEachOtherPositiveListener(entrust))
                .setNegativeButton(R.string.cancel, new OrderWithEachOtherDismissListener(entrust)).show();
    }

    /**
     * Resets only the stock-related fields; the contract number and counterparty seat and account
     * are kept.
     */
    static void clearStockInfo(OrderWithEachOtherEntrust entrust) {
        entrust.stockCode = "";
        entrust.stockNameText.setText("");
        entrust.priceEdit.setText("");
        entrust.stockQuantityEdit.setText("");
    }

    /**
     * A null code sends nothing, but an empty string is still sent. The pending id is set before
     * sending so that a network failure is reported as a lookup problem; the reply comes back as
     * function 11103.
     */
    public final void queryStock() {
        if (this.stockCode != null) {
            this.pendingRequestId = 11102;
            TradePacket query = TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.stockCode);
            TradePacket2[] packets = {new TradePacket2(query.toBytes())};
            sendRequestWithOptionalDialog(false, new RequestPacket(packets, 21000, this.screenId), 2);
        }
    }

    /**
     * Reads the form at call time and sends fields 2325 and 1024 empty. The form is cleared as
     * soon as the request is queued, without waiting for the server's reply.
     */
    public final void submitOrder() {
        this.pendingRequestId = 12526;
        String stockCodeText = this.stockCodeEdit.getText().toString();
        String priceText = this.priceEdit.getText().toString();
        String quantityText = this.stockQuantityEdit.getText().toString();
        TradePacket order = TradeDict.buildQuery("12526").put("1026", String.valueOf(this.entrustScreenId))
                .put("1021", this.shareholderAccounts[0]).put("1019", this.shareholderAccounts[1]).put("1036", stockCodeText).put("1041", priceText).put("1040", quantityText)
                .put("1059", this.otherSeatEdit.getText().toString()).put("1347", this.contractNumEdit.getText().toString()).put("2324", this.otherAccountEdit.getText().toString())
                .put("2325", "").put("1024", "");
        TradePacket2[] packets = {new TradePacket2(order.toBytes())};
        sendRequestWithDialog(new RequestPacket(packets, 21000, this.screenId), 4);
        clearInputs();
    }

    @Override // com.android.dazhihui.WindowsManager
    public final void initLayout() {
        this.priceWatchThread = new OrderWithEachOtherPriceWatchThread(this);
        boolean watching = this.priceWatchThread.watching;
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or getExtras returns null and this line throws.
        this.entrustScreenId = extras.getInt("screenId");
        this.initialStockCode = extras.getString("scode");
        this.accountCode = extras.getString("saccount");
        // Fixed id of this screen, passed with every RequestPacket it sends.
        this.screenId = 3158;
        this.operateLabel = this.entrustScreenId == 87 ? "买入" : "卖出";
        setContentView(R.layout.order_eachother_layout);
        this.titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
        TextView view = (TextView)findViewById(R.id.operate_num_text);
        this.stockNameText = (TextView)findViewById(R.id.stock_name_text);
        this.titleBar.setTitle("互报成交确认" + this.operateLabel);
        view.setText(new StringBuilder(String.valueOf(this.operateLabel)).append("数量").toString());
        // One label per shareholder row, made of the prefix name for column 0, a space and column
        // 1. Spinner positions therefore match row indices, which getSelectedAccount and the reply
        // matching rely on.
        String[] accountLabels = new String[TradeDict.shareholderRows.length];
        for (int i = 0; i < accountLabels.length; i++) {
            accountLabels[i] = new StringBuilder(String.valueOf(TradeDict.getStockPrefixName(TradeDict.shareholderRows[i][0]))).append(" ").append(TradeDict.shareholderRows[i][1]).toString();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accountLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner = (Spinner)findViewById(R.id.account_spinner1);
        this.accountSpinner.setVisibility(1);
        this.accountSpinner.setAdapter(adapter);
        this.accountSpinner.setOnItemSelectedListener(new OrderWithEachOtherSpinnerListener(this));
        Button button = (Button)findViewById(R.id.operate_btn);
        if (this.operateLabel != null) {
            button.setText(this.operateLabel);
        }
        button.setOnClickListener(new OrderWithEachOtherSubmitListener(this));
        this.stockCodeEdit = (EditText)findViewById(R.id.stock_code_et);
        this.stockQuantityEdit = (EditText)findViewById(R.id.stock_operate_et);
        this.priceEdit = (EditText)findViewById(R.id.price_et);
        this.numReduceButton = (ImageView)findViewById(R.id.num_reduce_btn);
        this.numAddButton = (ImageView)findViewById(R.id.num_add_btn);
        this.priceReduceButton = (ImageView)findViewById(R.id.price_reduce_btn);
        this.priceAddButton = (ImageView)findViewById(R.id.price_add_btn);
        this.contractNumEdit = (EditText)findViewById(R.id.contract_num_et);
        this.otherSeatEdit = (EditText)findViewById(R.id.other_xiwei_et);
        this.otherAccountEdit = (EditText)findViewById(R.id.other_account_et);
        ((Button)findViewById(R.id.clear_btn)).setOnClickListener(new OrderWithEachOtherRefreshListener(this));
        this.numReduceButton.setOnClickListener(new OrderWithEachOtherStepDownListener(this));
        this.numAddButton.setOnClickListener(new OrderWithEachOtherStepUpListener(this));
        this.priceReduceButton.setOnClickListener(new OrderWithEachOtherTickDownListener(this));
        this.priceAddButton.setOnClickListener(new OrderWithEachOtherTickUpListener(this));
        // Caps the code at 6 characters; initData only repeats a lookup when exactly 6 are
        // present.
        this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The prefill runs before the text watcher is attached, so this setText does not trigger
        // the watcher and the lookup is started directly instead.
        if (this.initialStockCode != null) {
            this.stockCodeEdit.setText(this.initialStockCode);
            this.stockCode = this.initialStockCode;
            queryStock();
        }
        this.stockCodeEdit.addTextChangedListener(new OrderWithEachOtherCodeInputWatcher(this));
    }

    @Override // com.android.dazhihui.WindowsManager
    public final void onOptionItem(int itemId) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public final void onPacketReceived(NetworkResponse response) {
        // Any reply counts as the end of the pending request, whatever its function id.
        this.pendingRequestId = -1;
        TradePacket2[] packets = response.getTradePackets();
        // With no packets, only code 4 produces a message, telling the user to check today's
        // orders; other codes are ignored.
        if (packets == null) {
            if (response.getCode() == 4) {
                showAlertDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
        } else {
            // The decoded text is read only for field 3801, the price decimals.
            String decoded = PacketCodec.decode(packets[0].getData());
            TradePacket packet = TradePacket.parse(packets[0].getData());
            // The function id must be numeric, or parseInt throws here.
            switch (Integer.parseInt(packet.getFunctionId())) {
                // A failed lookup blanks the stock name but still goes on to the row check below.
                case 11103:
                    if (!packet.isSuccess()) {
                        this.stockNameText.setText("");
                    }
                    // Only a reply with at least one row and a non-empty field 1036 updates the
                    // account and price.
                    if (packet.getRowCount() != 0 && !packet.getString(0, "1036").equals("")) {
                        String rawAccount = packet.getString(0, "1021");
                        int rowCount = TradeDict.shareholderRows.length;
                        int index = 0;
                        int found;
                        // Prefer a matching account whose flag column is "1"
                        while (true) {
                            if (index >= rowCount) {
                                found = 0;
                                break;
                            }
                            if (TradeDict.shareholderRows[index][0].equals(rawAccount)) {
                                String prefix = TradeDict.shareholderRows[index][2];
                                if (prefix != null && prefix.equals("1")) {
                                    this.accountSpinner.setSelection(index);
                                    found = 1;
                                    break;
                                }
                                this.accountSpinner.setSelection(index);
                            }
                            index++;
                        }
                        // When no matching row was flagged, the earlier loop left the last match
                        // selected, so this selects the first match instead. Example: rows 1 and 3
                        // match and neither is flagged, so row 1 ends up selected.
                        if (found == 0) {
                            for (int row = 0; row < rowCount; row++) {
                                if (TradeDict.shareholderRows[row][0].equals(rawAccount)) {
                                    this.accountSpinner.setSelection(row);
                                    break;
                                }
                            }
                        }
                        // Runs after the reply-based choice, so a matching intent account always
                        // wins.
                        if (this.accountCode != null && !this.accountCode.equals("")) {
                            for (int row = 0; row < TradeDict.shareholderRows.length; row++) {
                                if (this.accountCode.equals(TradeDict.shareholderRows[row][1])) {
                                    this.accountSpinner.setSelection(row);
                                    break;
                                }
                            }
                        }
                        this.shareholderCode = packet.getString(0, "1021");
                        // Starts from 2 and keeps it when field 3801 is absent or cannot be
                        // parsed.
                        String decimalsText = TradePacket.getField(decoded, "3801");
                        int decimals;
                        if (decimalsText != null) {
                            decimals = 2;
                            try {
                                decimals = Integer.parseInt(decimalsText);
                            } catch (Exception e) {
                            }
                        } else {
                            decimals = 2;
                        }
                        this.priceDecimals = decimals;
                        // Fields 1181 and 1178 are cut to the price decimals and stripped of
                        // spaces; the cleaned 1181 value is also kept in upLimit.
                        String rawPriceA = TradeDict.truncateDecimals(packet.getString(0, "1181"), decimals);
                        String rawPriceB = TradeDict.truncateDecimals(packet.getString(0, "1178"), decimals);
                        String priceA = TradeDict.removeSpaces(rawPriceA);
                        String priceB = TradeDict.removeSpaces(rawPriceB);
                        this.upLimit = priceA;
                        this.stockNameText.setText(packet.getString(0, "1037"));
                        String rawFirst = TradeDict.truncateDecimals(packet.getString(0, "1156"), decimals);
                        String rawSecond = TradeDict.truncateDecimals(packet.getString(0, "1167"), decimals);
                        // The starting price comes from pickPrice, given the direction label, the
                        // truncated 1156 and 1167 values and the two cleaned values above.
                        String price = TradeDict.pickPrice(this.operateLabel, rawFirst, rawSecond, priceA, priceB);
                        this.priceEdit.setText(price);
                    }
                    break;
                // Both order reply ids clear the form. On success the message shows field 1042 as
                // the contract number; otherwise it shows the packet's own message.
                case 12526:
                case 12527:
                    clearInputs();
                    if (packet.isSuccess()) {
                        showAlertDialog("　　委托请求提交成功。合同号为：" + packet.getString(0, "1042"));
                    } else {
                        showAlertDialog(packet.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public final void initData() {
        // Repeats the lookup only when the watch thread is paused and the code is complete. It
        // then restarts the thread's count at 0 and unpauses it.
        if (this.priceWatchThread != null && this.priceWatchThread.paused && this.stockCodeEdit.getText().toString().length() == 6) {
            queryStock();
            this.priceWatchThread.elapsed = 0;
            this.priceWatchThread.paused = false;
        }
    }

    @Override
    public final void releaseResources() {
        System.gc();
    }

    @Override
    public final void onNetworkUnavailable() {
        // Ids 11102 and 12124 give the network-down message, and 12526 gives the timeout message
        // telling the user to check today's orders. Any other id shows nothing, and the id is
        // reset in every case.
        switch (this.pendingRequestId) {
            case 11102:
            case 12124:
                showMessageDialog("网络中断，请设置网络连接");
                break;
            case 12526:
                showMessageDialog("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        this.pendingRequestId = -1;
    }

    /**
     * Type 0 means required fields are missing, 1 means the code is not 6 digits and 3 means data
     * is still loading. Any other value, 2 included, shows the order-in-progress message.
     */
    public final void showHint(int type) {
        if (type == 0) {
            Toast toast = Toast.makeText(this, "　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (type == 1) {
            Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (type == 3) {
            Toast toast = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens stock search and is then still passed to the normal handling below.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        boolean handled;
        // While an order is pending, back shows a warning and the base handler is skipped, so this
        // path does not leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.pendingRequestId == 12526) {
            showWarnDialog("委托请求已发送，请查询当日委托，确认是否成功提交");
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
