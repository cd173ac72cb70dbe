/*
 * Drives a money-fund subscription or redemption screen: the screen id in the intent picks the
 * mode, and the accounts in TradeDict.shareholderRows fill a spinner. Each request is a
 * TradePacket field map wrapped in a RequestPacket and sent with sendRequestWithDialog, and each
 * reply is dispatched in onPacketReceived by its function id. A fund-info reply sets pendingQuery,
 * and the next initData call consumes it to ask for available funds or shares. Submitting sends
 * the form values and clears the form at once.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MoneyFund extends WindowsManager {
    private CustomTitle titleBar;
    /**
     * Row of TradeDict.shareholderRows whose column 0 (market) and column 1 (account) go into
     * balance queries and orders; it must stay within that table's length.
     */
    int selectedIndex;
    // 标题(申购或赎回)
    String pageTitle;
    TextView shareholderLabel;
    // 基金代码
    EditText fundCodeEdit;
    private Spinner shareholderSpinner;
    TextView fundNameLabel;
    // 申报数量
    EditText amountEdit;
    TextView fundCodeLabel;
    TextView amountLabel;
    // 可用资金
    private TextView availableLabel;
    // 可用资金或可用份额
    EditText availableEdit;
    private Button submitButton;
    private Button queryButton;
    /**
     * Code used by queryFundInfo and queryBalance, while submitOrder reads the edit box instead,
     * so the two can differ; an empty value makes queryBalance do nothing.
     */
    String fundCode = "";
    /**
     * Holds "0" on screen 3160 and "1" on every other screen, and is sent as field 1026 of the
     * order.
     */
    private String operationType;
    /**
     * Raised after each 11103 reply, successful or not, and cleared by initData when it sends the
     * availability query.
     */
    private boolean pendingQuery;

    /**
     * Clearing fundCode as well as the boxes makes queryBalance return early until a new code is
     * stored.
     */
    final void resetForm() {
        fundCode = "";
        fundNameLabel.setText("基金名称");
        fundCodeEdit.setText("");
        availableEdit.setText("");
        amountEdit.setText("");
    }

    // 弹出确认对话框
    static void showConfirmDialog(MoneyFund fund, String title, String message) {
        new AlertDialog.Builder(fund).setTitle(title).setMessage(message).setPositiveButton("确认", new MoneyFundConfirmDialogListener(fund))
                .setNegativeButton("取消", new MoneyFundCancelDialogListener(fund)).show();
    }

    // 查询基金信息
    public final void queryFundInfo() {
        // Sends 11102 with the stored fundCode under request tag 2; the 11103 reply then picks the
        // shareholder row and shows the fund name.
        TradePacket packet = TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.fundCode);
        TradePacket2[] packets = {new TradePacket2(packet.toBytes())};
        RequestPacket request = new RequestPacket(packets, 21000, this.screenId);
        sendRequestWithDialog(request, 2);
    }

    // 查询可用份额
    public final void queryBalance() {
        if (this.fundCode == null || this.fundCode.length() == 0) {
            return;
        }
        // Sends the chosen row's account with the code; the 11147 reply puts field 1061 into the
        // available box.
        TradePacket request = TradeDict.buildQuery("11146").put("1019", TradeDict.shareholderRows[this.selectedIndex][1]).put("1036", this.fundCode).put("1206", "0").put("1277", "1");
        TradePacket2[] packets = {new TradePacket2(request.toBytes())};
        RequestPacket packetRequest = new RequestPacket(packets, 21000, this.screenId);
        sendRequestWithDialog(packetRequest, 3);
    }

    // 申购委托
    public final void submitOrder() {
        // Market and account come from the selected row, while code and amount are read straight
        // from the edit boxes rather than from fundCode.
        TradePacket packet = TradeDict.buildQuery("12342").put("1026", this.operationType).put("1021", TradeDict.shareholderRows[this.selectedIndex][0]).put("1019", TradeDict.shareholderRows[this.selectedIndex][1])
                .put("1036", this.fundCodeEdit.getText().toString()).put("1040", this.amountEdit.getText().toString());

        TradePacket2[] packets = {new TradePacket2(packet.toBytes())};
        RequestPacket request = new RequestPacket(packets, 21000, this.screenId);
        sendRequestWithDialog(request, 4);

        // The form is cleared right after sending, before any reply, so a failed order has to be
        // typed in again.
        resetForm();
    }

    @Override
    public final void initLayout() {
        // Id 3160 selects subscription; any other id gets the redemption title and operation type.
        this.screenId = getIntent().getExtras().getInt("screenId");
        setContentView(R.layout.trade_moneyfund);
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        if (this.screenId == 3160) {
            this.pageTitle = "货币基金申购";
            this.titleBar.setTitle(this.pageTitle);
            this.operationType = "0";
        } else {
            this.pageTitle = "货币基金赎回";
            this.titleBar.setTitle(this.pageTitle);
            this.operationType = "1";
        }

        // Spinner items show column 1 of each row, so spinner position i matches row i of the
        // table.
        String[] items = new String[TradeDict.shareholderRows.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = TradeDict.shareholderRows[i][1];
        }

        this.shareholderSpinner = (Spinner) findViewById(R.id.mf_spgdzh);
        this.shareholderSpinner.setPrompt("请选择股东帐号");
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.shareholderSpinner.setVisibility(1);
        this.shareholderSpinner.setAdapter(adapter);
        this.shareholderSpinner.setOnItemSelectedListener(new MoneyFundSpinnerListener(this));
        this.fundCodeEdit = (EditText) findViewById(R.id.mf_etjjdm);
        this.fundCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.fundCodeEdit.addTextChangedListener(new MoneyFundCodeWatcher(this));
        this.shareholderLabel = (TextView) findViewById(R.id.mf_gdzh);
        this.fundNameLabel = (TextView) findViewById(R.id.mf_tvdmmc);
        this.fundNameLabel.setText("基金名称");
        this.fundCodeLabel = (TextView) findViewById(R.id.mf_jjdm);
        this.amountLabel = (TextView) findViewById(R.id.mf_sgje);
        this.availableLabel = (TextView) findViewById(R.id.mf_kyzj);
        // Labels and button text switch only for id 3161, not for every id other than 3160.
        if (this.screenId == 3161) {
            this.availableLabel.setText("可用份额");
            this.amountLabel.setText("赎回份额");
        }
        this.availableEdit = (EditText) findViewById(R.id.mf_etkyzj);
        this.availableEdit.setFocusable(false);
        this.amountEdit = (EditText) findViewById(R.id.mf_etsgje);
        this.submitButton = (Button) findViewById(R.id.mf_btsg);
        if (this.screenId == 3161) {
            this.submitButton.setText("赎回");
        }
        this.submitButton.setOnClickListener(new MoneyFundSubmitClickListener(this));
        this.queryButton = (Button) findViewById(R.id.mf_btqk);
        this.queryButton.setOnClickListener(new MoneyFundRefreshClickListener(this));
    }

    @Override
    public final void onOptionItem(int itemId) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TradePacket2[] bufs = response.getTradePackets();
        // Replies with code -1369 are dropped before the null check, so they raise no alert.
        if (response.getCode() == -1369) {
            return;
        }
        if (bufs == null) {
            showAlertDialog("　　网络连接异常。");
            return;
        }
        // Only the first packet is parsed, and its function id chooses the branch.
        TradePacket packet = TradePacket.parse(bufs[0].getData());
        switch (Integer.parseInt(packet.getFunctionId())) {
            case 11103: {
                if (packet.isSuccess() && packet.getRowCount() > 0) {
                    String market = packet.getString(0, "1021");
                    // Scans rows whose market in column 0 equals field 1021; a row flagged "1" in
                    // column 2 wins and ends the scan, otherwise the last match stays selected.
                    // For example, if rows 0 and 2 match and only row 0 is flagged, row 0 is
                    // selected and the loop stops.
                    for (int i0 = 0, imax = TradeDict.shareholderRows.length; i0 < imax; i0++) {
                        if (TradeDict.shareholderRows[i0][0].equals(market)) {
                            String s = TradeDict.shareholderRows[i0][2];
                            if (s != null && s.equals("1")) {
                                this.shareholderSpinner.setSelection(i0);
                                break;
                            }

                            this.shareholderSpinner.setSelection(i0);
                        }
                    }

                    String fundName = packet.getString(0, "1037");
                    String s = fundName;
                    // A missing name is shown as a run of spaces instead of keeping the
                    // placeholder text.
                    if (fundName == null) {
                        s = "             ";
                    }

                    this.fundNameLabel.setText(s);
                }

                // Set even when the reply failed or had no rows, so the availability query still
                // goes out.
                this.pendingQuery = true;
                break;
            }
            case 11105:
                if ((packet.isSuccess()) && (packet.getRowCount() > 0)) {
                    this.availableEdit.setText(packet.getString(0, "1078"));
                    break;
                }
                break;
            case 11147:
                if ((packet.isSuccess()) && (packet.getRowCount() > 0)) {
                    this.availableEdit.setText(packet.getString(0, "1061"));
                    break;
                }
                break;
            case 12342:
            case 12343: {
                // Success shows the order number from field 1042; failure shows the server's
                // message.
                if (packet.isSuccess()) {
                    showWarnDialog("　　委托请求提交成功。" + "委托编号为：" + packet.getString(0, "1042"));
                    break;
                }

                showAlertDialog(packet.getMessage());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void initData() {
        // Runs the availability query at most once per fund-info reply: 11104 on subscription,
        // whose 11105 reply fills the box from field 1078, or queryBalance on redemption.
        if (this.pendingQuery) {
            this.pendingQuery = false;
            if (this.screenId == 3160) {
                TradePacket packet = TradeDict.buildQuery("11104").put("1028", "0").put("1234", "1");
                TradePacket2[] packets = {new TradePacket2(packet.toBytes())};
                RequestPacket request = new RequestPacket(packets, 21000, this.screenId);
                sendRequestWithDialog(request, 3);
            } else {
                queryBalance();
            }
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
        // The message is posted with runOnUiThread so it is shown on the UI thread.
        runOnUiThread(new MoneyFundMessageRunnable(this, "网络中断，请设置网络连接"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
