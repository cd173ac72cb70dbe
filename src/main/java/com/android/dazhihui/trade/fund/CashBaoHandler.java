/*
 * Runs one cash-management operation per screen, chosen by a function id in the launch bundle, and
 * lists the records that the operation works on in entrustTable. initLayout reads the extras and
 * picks the table columns by query mark. It then sets which form rows show and which button
 * listener runs for the function id, and sends the first list query with tag 0. onPacketReceived
 * fills the table from replies tagged 0 and, on the first non-empty reply, prefills the form from
 * the selected row. submitRequest builds the operation packet from that row and the form and sends
 * it with tag 1, whose reply is shown as a message. onModeChanged pages the list by resending
 * queryAccount with a new offset and size.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.Hashtable;

public class CashBaoHandler extends WindowsManager {
    /**
     * Each entry pairs the label shown in the spinner with the code sent to the server. Spinner
     * position is used directly as the index here, so the adapter built in initLayout must keep
     * this order. Column 1 is sent as "1026" for function 12304 and is matched against the row's
     * "1026" when the form is prefilled.
     */
    public final String[][] normalStateOptions = {new String[]{"正常", "0"}, new String[]{"停止", "1"}};
    /**
     * Labels and codes for the 12492 spinner; column 1 of the chosen position is sent as "1583".
     */
    public final String[][] refundOptions = {new String[]{"巨额赎回", "0"}, new String[]{"巨额顺延", "1"}};
    private boolean hasLoaded;
    /**
     * Rows asked for per list request, sent as "1277"; onModeChanged sets it to 10 before each
     * paged request.
     */
    private int pageSize = AppGlobals.tradePageSize;
    /**
     * Start offset sent as "1206". previousPage keeps the offset of the last loaded page, so
     * onPacketReceived can tell whether the new page lies before or after it.
     */
    private int pageIndex = 0;
    private int previousPage = 0;
    /**
     * functionId picks the layout, the confirm text and the packet to submit; queryMark (below)
     * picks the table columns and the first query.
     */
    int functionId;
    /**
     * Seed for the date picker. The month is zero-based, as DatePickerDialog expects, which is why
     * initLayout subtracts 1 when it parses the month.
     */
    int pickYear;
    int pickMonth;
    int pickDay;
    String title;
    private int queryMark;
    private String[] columnTitles;
    private String[] columnKeys;
    private byte dataFlag = 1;
    protected boolean ready = true;
    protected int rowCount = 0;
    protected int scrollOffset = 0;
    protected int totalCount = 0;
    /**
     * Grids of rowCount by column count, rebuilt for each successful list reply before being
     * handed to entrustTable.
     */
    public String[][] cellValues = null;
    public int[][] cellColors = null;
    protected TradePacket resultPacket;
    /**
     * Set in initLayout and cleared by the first non-empty list reply, so the form is prefilled
     * once and later pages do not overwrite what the user typed.
     */
    private boolean pendingInit = false;
    private CustomTitle titleBar;
    EditText stockCodeEdit;
    TextView stockNameEdit;
    private TextView stockNameLabel;
    TextView companyNameText;
    private TextView companyText;
    private TextView stateText;
    private TextView canText;
    private TextView amountText;
    private TextView dateText;
    EditText amountEdit;
    EditText dateEdit;
    Spinner stateSpinner;
    EditText canEdit;
    EditText companyEdit;
    private TextView amountLabel;
    private TextView stateLabel;
    private TextView canLabel;
    private TableRow amountRow;
    private TableRow dateRow;
    private TableRow stateRow;
    private TableRow canRow;
    private TableRow companyRow;
    TableLayoutTrade entrustTable;
    /**
     * Given to the DatePickerDialog built in onCreateDialog for id 1.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new CashBaoDateListener(this);

    private void queryAccount() {
        // Paged list query 12300 built from the current pageIndex and pageSize; it is sent with
        // tag 0, so its reply takes the list branch of onPacketReceived.
        TradePacket pkt = TradeDict.buildQuery(String.valueOf(12300)).put("1206", this.pageIndex).put("1277", this.pageSize);
        TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
        sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 0);
    }

    /**
     * Empties the amount field after a submit or when the selected row changes; does nothing if
     * the view was never bound.
     */
    final void clearAmount() {
        if (this.amountEdit != null) {
            this.amountEdit.setText("");
        }
    }

    /**
     * Puts the keys that initLayout reads. The title becomes the title bar text and the confirm
     * dialog title.
     */
    public static void startWithQueryMark(WindowsManager windowsManager, int functionId, int queryMark, String title) {
        Bundle b = new Bundle();
        b.putInt("id_Mark", functionId);
        b.putInt("query_Mark", queryMark);
        b.putString("name_Mark", title);
        windowsManager.startScreenWithExtras(CashBaoHandler.class, b);
    }

    /**
     * Leaves "query_Mark" out, so initLayout reads 0 for it, falls back to the fourth column set
     * and starts with queryAccount.
     */
    public static void startWithName(WindowsManager windowsManager, int functionId, String title) {
        Bundle b = new Bundle();
        b.putInt("id_Mark", functionId);
        b.putString("name_Mark", title);
        windowsManager.startScreenWithExtras(CashBaoHandler.class, b);
    }

    // Writes the picked date back into the date field.
    void updateDateText() {
        // Each part goes through TradeDict.twoDigits and the three are joined with no separator,
        // the compact form that initLayout reads back with substring(0,4), (4,6) and (6,8).
        StringBuilder builder = new StringBuilder();
        builder.append(TradeDict.twoDigits(this.pickYear)).append(TradeDict.twoDigits(this.pickMonth))
                .append(TradeDict.twoDigits(this.pickDay));
        this.dateEdit.setText(builder.toString());
    }

    /**
     * Field map of the row selected in the table; its keys are the server field codes, such as
     * "1090", used throughout this class.
     */
    Hashtable getSelectedEntry() {
        return this.entrustTable.getSelectedRow();
    }

    void showConfirmDialog() {
        // Builds a summary of the form for the current functionId. For any id not listed, message
        // stays null and the dialog shows only the title and buttons.
        String message = null;
        if (this.functionId == 12308) {
            StringBuilder builder = new StringBuilder();
            builder.append("产品代码:\t").append(this.stockCodeEdit.getText().toString()).append("\n");
            builder.append("产品名称:\t").append(this.stockNameEdit.getText().toString()).append("\n");
            builder.append("保留额度:\t").append(this.amountEdit.getText().toString()).append("\n");
            builder.append("保留日期:\t").append(this.dateEdit.getText().toString()).append("\n");
            message = builder.append("是否确认设置？").toString();
        } else if (this.functionId == 12304) {
            StringBuilder builder = new StringBuilder();
            builder.append("产品代码:\t").append(this.stockCodeEdit.getText().toString()).append("\n");
            builder.append("产品名称:\t").append(this.stockNameEdit.getText().toString()).append("\n");
            // The spinner position indexes normalStateOptions here, which matches the adapter
            // initLayout installs for 12304.
            builder.append("合约状态:\t").append(this.normalStateOptions[this.stateSpinner.getSelectedItemPosition()][0])
                    .append("\n");
            message = builder.toString();
        } else if (this.functionId == 12312) {
            StringBuilder builder = new StringBuilder();
            builder.append("产品代码:\t").append(this.stockCodeEdit.getText().toString()).append("\n");
            builder.append("产品名称:\t").append(this.stockNameEdit.getText().toString()).append("\n");
            builder.append("取款金额:\t").append(this.amountEdit.getText().toString()).append("\n");
            builder.append("预约取款日期:\t").append(this.dateEdit.getText().toString()).append("\n");
            message = builder.toString();
        } else if (this.functionId == 12296) {
            StringBuilder builder = new StringBuilder();
            builder.append("产品名称:\t").append(this.stockNameEdit.getText().toString()).append("\n");
            builder.append("登记公司:\t").append(this.companyEdit.getText().toString()).append("\n");
            builder.append("保留金额:\t").append(this.amountEdit.getText().toString()).append("\n");
            message = builder.toString();
        } else if (this.functionId == 12306) {
            StringBuilder builder = new StringBuilder();
            builder.append("产品代码:\t").append(this.stockCodeEdit.getText().toString()).append("\n");
            builder.append("产品名称:\t").append(this.stockNameEdit.getText().toString()).append("\n");
            message = builder.toString();
        } else if (this.functionId == 12492) {
            StringBuilder builder = new StringBuilder();
            // In mode 12492 the code line also carries companyNameText, which initLayout binds
            // only for that id.
            builder.append("产品代码:\t")
                    .append(this.stockCodeEdit.getText().toString() + " " + this.companyNameText.getText().toString())
                    .append("\n");
            builder.append("可赎份额:\t").append(this.canEdit.getText().toString()).append("\n");
            builder.append("赎回份额:\t").append(this.amountEdit.getText().toString()).append("\n");
            // Same index rule as above, but against refundOptions, the array behind the 12492
            // spinner.
            builder.append("巨额赎回:\t").append(this.refundOptions[this.stateSpinner.getSelectedItemPosition()][0])
                    .append("\n");
            message = builder.toString();
        }
        // The confirm button goes to CashBaoResetFlagListener and the cancel button to
        // CashBaoNoOpListener, both built with this screen.
        new AlertDialog.Builder(this).setTitle(this.title).setMessage(message)
                .setPositiveButton(R.string.confirm, new CashBaoResetFlagListener(this))
                .setNegativeButton(R.string.cancel, new CashBaoNoOpListener(this)).show();
    }

    /**
     * Each branch takes fixed account fields from the selected table row and user entries from the
     * form, then builds a request named by functionId. Every branch sends with tag 1, so the reply
     * takes the message branch of onPacketReceived. nullToEmpty turns missing row fields into
     * empty strings, so every key is always put. The amount field is cleared after 12308, 12312,
     * 12296 and 12492, but not after 12304 or 12306.
     */
    void submitRequest() {
        if (this.functionId == 12308) {
            // Expects a selected row, because the returned map is read without a null check.
            Hashtable row = this.entrustTable.getSelectedRow();
            String account = Functions.nullToEmpty((String) row.get("1042"));
            String branch = Functions.nullToEmpty((String) row.get("1800"));
            String code = this.stockCodeEdit.getText().toString();
            String amount = this.amountEdit.getText().toString();
            String date = this.dateEdit.getText().toString();
            TradePacket pkt = TradeDict.buildQuery(String.valueOf(12308)).put("1042", account)
                    .put("1598", date).put("1737", amount).put("1800", branch).put("1090", code);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
            clearAmount();
        } else if (this.functionId == 12304) {
            Hashtable row = this.entrustTable.getSelectedRow();
            String account = Functions.nullToEmpty((String) row.get("1042"));
            String branch = Functions.nullToEmpty((String) row.get("1800"));
            // Spinner position maps back to the code in column 1, for example position 1 sends
            // "1".
            String state = this.normalStateOptions[this.stateSpinner.getSelectedItemPosition()][1];
            String code = this.stockCodeEdit.getText().toString();
            this.dateEdit.getText().toString();
            String amount = this.amountEdit.getText().toString();
            TradePacket pkt = TradeDict.buildQuery(String.valueOf(12304)).put("1042", account)
                    .put("1026", state).put("1800", branch).put("1090", code).put("1737", amount);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
        } else if (this.functionId == 12312) {
            Hashtable row = this.entrustTable.getSelectedRow();
            String amount = this.amountEdit.getText().toString();
            String code = this.stockCodeEdit.getText().toString();
            String date = this.dateEdit.getText().toString();
            String branch = Functions.nullToEmpty((String) row.get("1800"));
            // The contract field "1186" comes from the row; "1026" is always sent empty for this
            // operation.
            String contract = Functions.nullToEmpty((String) row.get("1186"));
            TradePacket pkt = TradeDict.buildQuery(String.valueOf(12312)).put("1192", amount)
                    .put("1287", date).put("1800", branch).put("1090", code).put("1026", "").put("1186", contract);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
            clearAmount();
        } else if (this.functionId == 12296) {
            // Only the company field "1115" comes from the row, and "1026" is always sent as "0".
            String company = Functions.nullToEmpty((String) this.entrustTable.getSelectedRow().get("1115"));
            String code = this.stockCodeEdit.getText().toString();
            String amount = this.amountEdit.getText().toString();
            TradePacket pkt = TradeDict.buildQuery(String.valueOf(12296)).put("1115", company)
                    .put("1090", code).put("1026", "0").put("1737", amount);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
            clearAmount();
        } else if (this.functionId == 12306) {
            Hashtable row = this.entrustTable.getSelectedRow();
            String account = Functions.nullToEmpty((String) row.get("1042"));
            String branch = Functions.nullToEmpty((String) row.get("1800"));
            // For 12306 the product code is read from the row rather than from stockCodeEdit, so
            // editing that field has no effect here.
            String code = Functions.nullToEmpty((String) row.get("1090"));
            TradePacket pkt = TradeDict.buildQuery(String.valueOf(12306)).put("1042", account)
                    .put("1800", branch).put("1090", code);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
        } else if (this.functionId == 12492) {
            Hashtable row = this.entrustTable.getSelectedRow();
            String requestId = String.valueOf(12492);
            String code = Functions.nullToEmpty((String) row.get("1090"));
            String company = Functions.nullToEmpty((String) row.get("1115"));
            TradePacket pkt = TradeDict.buildQuery(requestId).put("1090", code).put("1115", company)
                    .put("1092", this.amountEdit.getText().toString())
                    .put("1583", this.refundOptions[this.stateSpinner.getSelectedItemPosition()][1]);
            TradePacket2[] req = {new TradePacket2(pkt.toBytes())};
            sendRequestWithDialog(new RequestPacket(req, 21000, this.screenId), 1);
            clearAmount();
        }
    }

    @Override
    public final void initLayout() {
        // With no extras, functionId and queryMark stay 0 and title stays null. No layout branch
        // below then matches, and the else branch sends queryAccount.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.functionId = b.getInt("id_Mark");
            this.queryMark = b.getInt("query_Mark");
            this.title = b.getString("name_Mark");
        }
        // Query mark 12318 picks the ninth set, 12294 the second, and anything else the fourth.
        // For example, 0 from startWithName picks fourthNames.
        this.columnTitles = this.queryMark == 12318 ? CashBaoArrays.ninthNames : this.queryMark == 12294 ? CashBaoArrays.secondNames : CashBaoArrays.fourthNames;
        if (this.columnTitles == null) {
            // Keeps columnTitles[0] valid for setTitle below.
            this.columnTitles = new String[]{"证券代码*"};
        }
        // Keys must line up with titles by index. onPacketReceived reads columnKeys[col] for each
        // title column, and any lookup that throws, including a key array shorter than the titles,
        // leaves "-" in that cell.
        this.columnKeys = this.queryMark == 12318 ? CashBaoArrays.ninthValues : this.queryMark == 12294 ? CashBaoArrays.secondValues : CashBaoArrays.fourthValues;
        if (this.columnKeys == null) {
            this.columnKeys = new String[]{"1036"};
        }
        setContentView(R.layout.trade_cashbao_handler);
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitle(this.title);
        this.stockCodeEdit = (EditText) findViewById(R.id.StockCodeEdit);
        this.stockNameEdit = (TextView) findViewById(R.id.StockNameEdit);
        this.amountEdit = (EditText) findViewById(R.id.AmountEdit);
        this.dateEdit = (EditText) findViewById(R.id.DateEdit);
        this.stateSpinner = (Spinner) findViewById(R.id.StateEdit);
        this.canText = (TextView) findViewById(R.id.CanText);
        this.canEdit = (EditText) findViewById(R.id.CanEdit);
        this.amountText = (TextView) findViewById(R.id.AmountText);
        this.stateText = (TextView) findViewById(R.id.StateText);
        this.dateText = (TextView) findViewById(R.id.DateText);
        this.companyText = (TextView) findViewById(R.id.companyText);
        this.companyEdit = (EditText) findViewById(R.id.companyEdit);
        this.amountLabel = (TextView) findViewById(R.id.AmountText);
        this.amountRow = (TableRow) findViewById(R.id.AmountRow);
        this.dateRow = (TableRow) findViewById(R.id.DateRow);
        this.stateRow = (TableRow) findViewById(R.id.StateRow);
        this.canRow = (TableRow) findViewById(R.id.CanRow);
        this.companyRow = (TableRow) findViewById(R.id.companyRow);
        this.entrustTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        this.entrustTable.setHeaders(this.columnTitles);
        this.entrustTable.clearEnabledFlags();
        this.entrustTable.setTitle(this.columnTitles[0]);
        this.entrustTable.disableSorting();
        // Makes the first non-empty list reply prefill the form.
        this.pendingInit = true;
        if (this.functionId == 12308) {
            this.stateRow.setVisibility(View.GONE);
            // The date defaults to today. The parse below assumes eight digits: four for the year,
            // two for the month, two for the day. Any parse failure is only logged and leaves the
            // pick fields at their previous values, 0 on first use.
            String today = TradeDict.getToday();
            this.dateEdit.setText(today);
            this.dateEdit.setOnClickListener(new CashBaoShowDialogListener(this));
            try {
                this.pickYear = Integer.valueOf(this.dateEdit.getText().toString().substring(0, 4)).intValue();
                this.pickMonth = Integer.valueOf(this.dateEdit.getText().toString().substring(4, 6)).intValue() - 1;
                this.pickDay = Integer.valueOf(this.dateEdit.getText().toString().substring(6, 8)).intValue();
            } catch (Exception e) {
                Log.e("CashBaoHandler", e.toString());
            }
            ((Button) findViewById(R.id.Button01)).setOnClickListener(new CashBaoAmountRequiredListener(this));
        } else if (this.functionId == 12304) {
            // Mode 12304 shows company, available funds, amount and the state spinner, and hides
            // the date row.
            this.companyRow.setVisibility(View.VISIBLE);
            this.canRow.setVisibility(View.VISIBLE);
            this.dateRow.setVisibility(View.GONE);
            this.amountRow.setVisibility(View.VISIBLE);
            this.stateRow.setVisibility(View.VISIBLE);
            this.canText.setText("可取资金");
            this.amountText.setText("保留金额");
            this.stateText.setText("触发状态");
            if (this.dateEdit.isShown()) {
                String nextDay = FundDateUtil.nextDay(TradeDict.getToday());
                this.dateEdit.setText(nextDay);
                this.dateEdit.setOnClickListener(new CashBaoShowDialogListener(this));
                try {
                    this.pickYear = Integer.valueOf(this.dateEdit.getText().toString().substring(0, 4)).intValue();
                    this.pickMonth = Integer.valueOf(this.dateEdit.getText().toString().substring(4, 6)).intValue() - 1;
                    this.pickDay = Integer.valueOf(this.dateEdit.getText().toString().substring(6, 8)).intValue();
                } catch (Exception e2) {
                    Log.e("CashBaoHandler", e2.toString());
                }
            }
            // Spinner labels come from column 0, so a position picked here maps back to the code
            // in column 1 in showConfirmDialog and submitRequest.
            String[] stateNames = new String[this.normalStateOptions.length];
            int i;
            for (i = 0; i < stateNames.length; i++) {
                stateNames[i] = this.normalStateOptions[i][0];
            }
            // The items follow normalStateOptions in order, which the index-based lookups rely on.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 17367048, stateNames);
            adapter.setDropDownViewResource(17367049);
            this.stateSpinner.setAdapter(adapter);
            Button btn = (Button) findViewById(R.id.Button01);
            btn.setText("修改");
            btn.setOnClickListener(new CashBaoSubmitDirectListener(this));
        } else if (this.functionId == 12312) {
            this.amountText.setText("预约取款金额");
            canRow.setVisibility(View.GONE);
            dateText.setText("预约取款日期");
            // Mode 12312 defaults the date to the next day from FundDateUtil.nextDay and opens the
            // picker through CashBaoShowDialogListener2 instead of the listener the other modes
            // use.
            String nextDay = FundDateUtil.nextDay(TradeDict.getToday());
            dateEdit.setText(nextDay);
            dateEdit.setOnClickListener(new CashBaoShowDialogListener2(this));
            try {
                pickYear = Integer.valueOf(dateEdit.getText().toString().substring(0, 4)).intValue();
                pickMonth = Integer.valueOf(dateEdit.getText().toString().substring(4, 6)).intValue() - 1;
                pickDay = Integer.valueOf(dateEdit.getText().toString().substring(6, 8)).intValue();
            } catch (Exception e22) {
                Log.e("CashBaoHandler", e22.toString());
            }
            stateRow.setVisibility(View.GONE);
            Button btn = (Button) findViewById(R.id.Button01);
            btn.setText("申请");
            btn.setOnClickListener(new CashBaoWithdrawRequiredListener(this));
        } else if (this.functionId == 12296) {
            // Mode 12296 shows company and available funds with an amount, with no date or state.
            this.companyRow.setVisibility(View.VISIBLE);
            this.canRow.setVisibility(View.VISIBLE);
            this.dateRow.setVisibility(View.GONE);
            this.stateRow.setVisibility(View.GONE);
            this.canText.setText("可取资金");
            this.amountText.setText("保留金额");
            Button btn = (Button) findViewById(R.id.Button01);
            btn.setText("登记");
            btn.setOnClickListener(new CashBaoReserveRequiredListener(this));
        } else if (this.functionId == 12306) {
            // Mode 12306 only shows product fields; it submits with no amount or date.
            this.companyRow.setVisibility(View.VISIBLE);
            this.canRow.setVisibility(View.VISIBLE);
            this.dateRow.setVisibility(View.GONE);
            this.amountRow.setVisibility(View.GONE);
            this.stateRow.setVisibility(View.GONE);
            this.canText.setText("产品份额");
            Button btn = (Button) findViewById(R.id.Button01);
            btn.setText("解约");
            btn.setOnClickListener(new CashBaoPlainSubmitListener(this));
        } else if (this.functionId == 12492) {
            this.canRow.setVisibility(View.VISIBLE);
            // Only mode 12492 binds companyNameText and renames the name label.
            this.companyNameText = (TextView) findViewById(R.id.StockNameEdit);
            this.companyNameText.setVisibility(View.VISIBLE);
            this.stockNameLabel = (TextView) findViewById(R.id.StockNameTV);
            this.stockNameLabel.setText("登记公司");
            // The name and redeemable-share fields are read-only in this mode; only the amount can
            // be typed.
            this.stockNameEdit.setFocusable(false);
            this.stockNameEdit.setEnabled(false);
            this.canLabel = (TextView) findViewById(R.id.CanText);
            this.canLabel.setText("可赎份额");
            this.canLabel.setVisibility(View.VISIBLE);
            this.canEdit.setFocusable(false);
            this.canEdit.setEnabled(false);
            this.amountLabel.setText("赎回份额");
            this.amountEdit.setFocusable(true);
            this.amountEdit.setEnabled(true);
            this.dateRow.setVisibility(View.GONE);
            this.stateLabel = (TextView) findViewById(R.id.StateText);
            this.stateLabel.setText("巨额赎回");
            // Same label-building as for 12304, but from refundOptions, so submit and confirm
            // index that array in this mode.
            String[] stateNames = new String[this.refundOptions.length];
            for (int i = 0; i < stateNames.length; i++) {
                stateNames[i] = this.refundOptions[i][0];
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 17367048, stateNames);
            adapter.setDropDownViewResource(17367049);
            this.stateSpinner.setAdapter(adapter);
            Button btn = (Button) findViewById(R.id.Button01);
            btn.setText("赎回");
            btn.setOnClickListener(new CashBaoSubmitCheckListener(this));
        }
        // The first list request depends on queryMark: 12318 with no extra fields, 12294 with an
        // empty "1115", and otherwise the paged queryAccount. All three go with tag 0.
        if (this.queryMark == 12318) {
            TradePacket pkt2 = TradeDict.buildQuery(String.valueOf(12318));
            TradePacket2[] req2 = {new TradePacket2(pkt2.toBytes())};
            sendRequestWithDialog(new RequestPacket(req2, 21000, this.screenId), 0);
        } else if (this.queryMark == 12294) {
            TradePacket pkt3 = TradeDict.buildQuery(String.valueOf(12294));
            pkt3.put("1115", "");
            TradePacket2[] req3 = {new TradePacket2(pkt3.toBytes())};
            sendRequestWithDialog(new RequestPacket(req3, 21000, this.screenId), 0);
        } else {
            queryAccount();
        }
    }

    @Override
    public final void onOptionItem(int index) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    // Request id 0 is the list query, 1 is a submitted operation.
    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TableLayoutTrade.noOpStatic();
        TradePacket2[] packets = response.getTradePackets();
        // Replies with code -1369 are ignored entirely.
        if (response.getCode() != -1369) {
            if (packets == null) {
                showAlertDialog("　　连接失败，请重试!");
            } else {
                // Only the first packet of a reply is read.
                TradePacket2 packet = packets[0];
                if (response.getCode() == 0) {
                    // Marked on any list reply that has packets, even if the server reports a
                    // failure.
                    this.hasLoaded = true;
                    if (packets == null) {
                        showAlertDialog("　　连接失败，请重试!");
                    } else {
                        TradePacket result = TradePacket.parse(packet.getData());
                        // The server's own message is shown on failure, and the table is left as
                        // it was.
                        if (!result.isSuccess()) {
                            showAlertDialog(result.getMessage());
                        } else {
                            this.rowCount = result.getRowCount();
                            // With no rows the table only shows its empty text. pendingInit stays
                            // true here, so a later non-empty reply still prefills the form.
                            if (this.rowCount == 0) {
                                TableLayoutTrade.noOpStatic();
                                this.entrustTable.setEmptyText("-无记录-");
                                this.entrustTable.postInvalidate();
                            } else {
                                this.cellValues = new String[this.rowCount][this.columnTitles.length];
                                this.cellColors = new int[this.rowCount][this.columnTitles.length];
                                if (this.rowCount > 0) {
                                    // "1289" is read as the server-side total and passed to
                                    // setTotalRows below.
                                    this.totalCount = result.getInt("1289");
                                    this.cellValues = new String[this.rowCount][this.columnTitles.length];
                                    for (int row = 0; row < this.rowCount; row++) {
                                        for (int col = 0; col < this.columnTitles.length; col++) {
                                            try {
                                                // Each cell is the trimmed string of field
                                                // columnKeys[col] in that row. A missing or null
                                                // field, or a missing key, throws and leaves "-"
                                                // instead.
                                                this.cellValues[row][col] = result.getString(row, this.columnKeys[col]).trim();
                                            } catch (Exception e) {
                                                this.cellValues[row][col] = "-";
                                            }
                                        }
                                    }
                                    this.resultPacket = result;
                                    for (int row = 0; row < this.rowCount; row++) {
                                        // Colour depends only on the column index, through
                                        // TradeDict.columnColor.
                                        this.cellColors[row][0] = TradeDict.columnColor(0);
                                        for (int col = 1; col < this.columnTitles.length; col++) {
                                            this.cellColors[row][col] = TradeDict.columnColor(col);
                                        }
                                    }
                                    this.entrustTable.setTotalRows(this.totalCount);
                                    // Tells the table which offset the new rows start at, so they
                                    // land after or before what it already holds.
                                    this.entrustTable.setPendingFirstRow(this.pageIndex);
                                    this.entrustTable.setColumnKeys(this.columnKeys);
                                    this.entrustTable.addRows(this.cellValues, this.cellColors);
                                    this.entrustTable.addResult(result);
                                    this.entrustTable.clearLoading();
                                    // Paging direction: a larger pageIndex than before means a
                                    // forward page, and more is loaded only once the table holds
                                    // at least 50 rows; a smaller one scrolls back. For example,
                                    // previousPage 0 and pageIndex 20 after mode 3 take the
                                    // forward branch.
                                    if (this.pageIndex != this.previousPage) {
                                        if (this.pageIndex > this.previousPage) {
                                            if (this.entrustTable.getRowCount() >= 50) {
                                                this.entrustTable.loadMoreIfNeeded();
                                            }
                                        } else {
                                            this.entrustTable.scrollToPrevious();
                                        }
                                    }
                                    this.previousPage = this.pageIndex;
                                }
                                // Fill the form from the first loaded row once.
                                if (this.pendingInit) {
                                    this.pendingInit = false;
                                    // Prefills from the selected row: code "1090", name "1091",
                                    // state "1026", company "1089", available funds "1098",
                                    // redeemable shares "1448".
                                    Hashtable item = this.entrustTable.getSelectedRow();
                                    String code = Functions.nullToEmpty((String) item.get("1090"));
                                    String name = Functions.nullToEmpty((String) item.get("1091"));
                                    String state = Functions.nullToEmpty((String) item.get("1026"));
                                    String company = Functions.nullToEmpty((String) item.get("1089"));
                                    String available = Functions.nullToEmpty((String) item.get("1098"));
                                    String redeemable = Functions.nullToEmpty((String) item.get("1448"));
                                    this.stockCodeEdit.setText(code);
                                    this.stockNameEdit.setText(name);
                                    this.companyEdit.setText(company);
                                    // The available amount is written only when its field is on
                                    // screen.
                                    if (this.canEdit.isShown()) {
                                        this.canEdit.setText(available);
                                    }
                                    // Both option arrays use the codes "0" and "1" in the same
                                    // positions, so matching against normalStateOptions also picks
                                    // the matching position in the 12492 spinner.
                                    int length = this.normalStateOptions.length;
                                    for (int i = 0; i < length; i++) {
                                        if (state.equals(this.normalStateOptions[i][1])) {
                                            this.stateSpinner.setSelection(i);
                                        }
                                    }
                                    // Under query mark 12318, canEdit is overwritten with field
                                    // "1078" whether it is shown or not.
                                    if (this.queryMark == 12318) {
                                        String funds = Functions.nullToEmpty((String) item.get("1078"));
                                        this.canEdit.setText(funds);
                                        item.get("1287");
                                    }
                                    // Mode 12492 overwrites the fields set above, using the name,
                                    // company and redeemable shares instead.
                                    if (this.functionId == 12492) {
                                        this.companyNameText.setText(name);
                                        this.stockNameEdit.setText(company);
                                        this.canEdit.setText(redeemable);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } else if (response.getCode() == 1) {
                    TradePacket result = TradePacket.parse(packet.getData());
                    if (!result.isSuccess()) {
                        showAlertDialog(result.getMessage());
                    } else {
                        showResultMessage(result.getString(0, "1208"));
                    }
                }
            }
        }
    }

    /**
     * Submit results and errors both end up in the same alert.
     */
    final void showResultMessage(String message) {
        showAlertDialog(message);
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
        // Only marks the screen as loaded and shows nothing to the user.
        if (!this.hasLoaded) {
            this.hasLoaded = true;
        }
    }

    @Override
    public final void onModeChanged(int mode) {
        // Mode 2 pages toward the start, but only when not already at offset 0. It cancels the
        // pending request, sets the size to 10 and clamps the start at 0. For example, a first
        // visible index of 25 gives 15, and 8 gives 0.
        if (mode == 2) {
            if (this.pageIndex != 0) {
                unregisterRequest(this.pendingRequest);
                this.pageSize = 10;
                this.pageIndex = this.entrustTable.getFirstVisibleIndex() - this.pageSize > 0 ? this.entrustTable.getFirstVisibleIndex() - this.pageSize : 0;
                queryAccount();
            }
        } else if (mode == 3 && this.entrustTable.getRows() != null && this.entrustTable.hasMoreRows()) {
            unregisterRequest(this.pendingRequest);
            this.pageIndex = this.entrustTable.getLastVisibleIndex() + 1;
            this.pageSize = 10;
            queryAccount();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case 1:
                dlg = new DatePickerDialog(this, this.dateListener, this.pickYear, this.pickMonth, this.pickDay);
                dlg.setTitle("请选择 保留日期");
                break;
        }
        return dlg;
    }

    @Override
    public final void onSwipeLeft() {
        clearAmount();
        Hashtable<String, String> item = this.entrustTable.getSelectedRow();
        String market = Functions.nullToEmpty((String) item.get("1090"));
        String code = Functions.nullToEmpty((String) item.get("1091"));
        String valid = Functions.nullToEmpty((String) item.get("1089"));
        this.stockCodeEdit.setText(market);
        this.stockNameEdit.setText(code);
        this.companyEdit.setText(valid);
    }
}
