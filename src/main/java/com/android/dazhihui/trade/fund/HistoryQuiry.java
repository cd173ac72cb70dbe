/*
 * Shows a paged, date-ranged history table on a trading screen, with the query type taken from the
 * "screenId" intent extra (orders, fills, fund flow, delivery slips, new-share allocation and
 * winning, subscription limits). initLayout picks the column titles and field keys for that id,
 * fills the date boxes and then calls sendRequest, which packs start date, end date, page start
 * and page size into a TradePacket. onPacketReceived parses the reply into cellValues and
 * cellColors and adds them to tableLayout, while onModeChanged moves pageStart when the table
 * pages backward or forward and sends again. The flags queryPending, retryPending and
 * timeoutPending are shared between the reply, network-failure and initData paths, and reloadQuery
 * only resends while queryPending is set.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.Calendar;

/**
 * 历史查询
 */
public class HistoryQuiry extends WindowsManager {

    /**
     * Both date listeners are built with this screen as their argument; onCreateDialog hands them
     * to the start and end DatePickerDialog.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new HistoryQuiryStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new HistoryQuiryEndDateListener(this);
    /**
     * Static and shared by every instance; on screen 11152 initLayout calls equals on it, so it
     * has to be set before that screen opens.
     */
    public static String currencyMode; //为"1"时交割单显示币种选择，为"0"时隐藏。
    /* 币种 */
    public static final String currencyNames[] = {
            "人民币", "美元", "港币"
    };
    /**
     * yyyyMMdd strings sent as keys 1022 and 1023; reloadQuery reloads them from the edit boxes
     * before each new query.
     */
    private String startDate,endDate;
    private CustomTitle titleBar;
    private  TableRow currencyRow;
    private Spinner currencySpinner;
    private TextView startDateView,endDateView;
    private Button queryButton;
    EditText startDateEdit,endDateEdit;

    LinearLayout dateLayout;

    private TableLayoutTrade tableLayout;

    protected TradePacket queryResult;//查询结果
    /**
     * Begins as the global trade page size, but onModeChanged overwrites it with 10 on the first
     * page turn and nothing shown here sets it back.
     */
    private int pageSize = AppGlobals.tradePageSize;//每页行数
    private int pageStart = 0;//起始记录索引
    /**
     * onPacketReceived compares this with pageStart to tell a forward page from a backward one,
     * then copies pageStart into it.
     */
    private int lastPageStart = 0;//最近一次的分页索引
    private String titleText;
    /**
     * Set when a code-2 reply arrives or the network fails; reloadQuery acts only while it is true
     * and clears it once the request is sent.
     */
    private boolean queryPending;
    /**
     * retryPending marks a page request started by onModeChanged; if the network then fails it
     * becomes timeoutPending, which initData reports once and clears.
     */
    private boolean timeoutPending = false, retryPending = false;
    private byte queryMode = 1;

    /*标题栏*/
    private String[] columnNames = TradeLogin.f12025First;
    /**
     * Parallel to columnNames: column k of a row is read from the reply with fieldKeys[k], so this
     * array must be at least as long as columnNames.
     */
    private String[] fieldKeys = TradeLogin.f12025Second;

    protected boolean autoLoad = true;
    protected int rowCount = 0;
    protected int pageIndex = 0;
    protected int totalRows = 0;
    public String[][] cellValues = null;// 每行表格数据
    public int[][] cellColors = null;// 每行各个单元格的颜色值
    /**
     * While 0, initLayout fills the date boxes with the default range; otherwise it keeps whatever
     * text the boxes already hold.
     */
    int initialized = 0;
    int startYear;
    /**
     * Months are zero-based, as Calendar and DatePickerDialog use them; the text helpers add 1
     * when writing the box.
     */
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;

    /**
     * 发送请求
     */
    private void sendRequest() {
        TradePacket tp;
        TradePacket2[] reqPkts;
        // Screen ids in the first group send the same four fields; 11150 adds key 1028 as the int
        // 0 and 11152 adds it as a currency code string. Every call passes 2 as the last argument,
        // the value onPacketReceived compares getCode() against.
        switch (screenId) {
            case 11136:
            case 11142:
            case 11148:
            case 12024:
            case 12510:
            case 12522:
                tp = TradeDict.buildQuery(String.valueOf(screenId))
                        .put("1022", startDate).put("1023", endDate).put("1206", pageStart).put("1277", pageSize);
                reqPkts = new TradePacket2[]{new TradePacket2(tp.toBytes())};
                sendRequestWithDialog(new RequestPacket(reqPkts, 21000, screenId), 2);

                break;

            case 11150:
                tp = TradeDict.buildQuery(String.valueOf(screenId))
                        .put("1022", startDate).put("1023", endDate).put("1206", pageStart).put("1277", pageSize)
                        .put("1028", 0);
                reqPkts = new TradePacket2[]{new TradePacket2(tp.toBytes())};
                sendRequestWithDialog(new RequestPacket(reqPkts, 21000, screenId), 2);

                break;
            case 11152:
                String screenId1 = String.valueOf(screenId);
                // 9 is sent when the currency row is hidden; with currencyMode "1" the spinner
                // position indexes currencyNames and TradeDict maps that name to its code.
                int money = 9;
                if ("1".equals(currencyMode)){
                    int row = currencySpinner.getSelectedItemPosition();
                    money = TradeDict.getCurrencyCode(currencyNames[row]);
                }
                tp = TradeDict.buildQuery(screenId1)
                        .put("1022", startDate).put("1023", endDate).put("1206", pageStart).put("1277", pageSize)
                        .put("1028", money+"");
                reqPkts = new TradePacket2[]{new TradePacket2(tp.toBytes())};
                sendRequestWithDialog(new RequestPacket(reqPkts, 21000, screenId), 2);
                break;

            case 12556:
                // Screen 12556 sends no dates; loginState 0 queries 12556, loginState 1 queries
                // 12558, and any other state sends nothing.
                if(TradeLogin.loginState == 0){
                    tp = TradeDict.buildQuery("12556");
                    reqPkts = new TradePacket2[]{new TradePacket2(tp.toBytes())};
                    sendRequestWithDialog(new RequestPacket(reqPkts, 21000, screenId), 2);

                }else if(1 == TradeLogin.loginState ){
                    tp = TradeDict.buildQuery("12558");
                    reqPkts = new TradePacket2[]{new TradePacket2(tp.toBytes())};
                    sendRequestWithDialog(new RequestPacket(reqPkts, 21000, screenId), 2);

                }

                break;
            default:
                break;
        }

    }

    /**
     * 把开始日期写入开始日期输入框
     */
    static void updateStartDateText(HistoryQuiry quiry) {
        // Writes yyyyMMdd: month index 8 becomes "09" after the +1, day 5 becomes "05".
        quiry.startDateEdit.setText(new StringBuilder().append(twoDigits(quiry.startYear))
                .append(twoDigits(quiry.startMonth + 1)).append(twoDigits(quiry.startDay)));
    }

    /**
     * 把结束日期写入结束日期输入框
     */
    static void updateEndDateText(HistoryQuiry quiry) {
        quiry.endDateEdit.setText(new StringBuilder().append(twoDigits(quiry.endYear))
                .append(twoDigits(quiry.endMonth + 1)).append(twoDigits(quiry.endDay)));
    }

    static String twoDigits(int n) {
        // Pads one-digit values, e.g. 7 gives "07" while 12 stays "12".
        return (n >= 10) ? String.valueOf(n) : ("0" + String.valueOf(n));
    }

    /**
     * 清空表格并按输入框中的日期重新查询
     */
    public final void reloadQuery() {
        // Starts again from record 0 and empties the table so the new rows do not mix with pages
        // from the earlier date range.
        if (queryPending) {
            pageStart = 0;
            lastPageStart = 0;
            tableLayout.clearRows();
            tableLayout.reset();
            tableLayout.postInvalidate();
            startDate = startDateEdit.getText().toString();
            endDate = endDateEdit.getText().toString();
            sendRequest();
            queryPending = false;
        }
    }

    /**
     * 日期错误时显示的对话框
     */
    public final void showDateError(int which) {
        // 0 and 1 report missing or incomplete dates; any other value reports a start date later
        // than the end date.
        if( which == 0 )
            showAlertDialog("\u3000\u3000起始日期和结束日期都必须填写。");
        else if( which == 1 )
            showAlertDialog("\u3000\u3000起始日期、结束日期未填写完整。");
        else
            showAlertDialog("\u3000\u3000起始日期,不能比结束日期晚。");
    }

    @Override
    public final void initLayout() {
        // The id decides the columns, the title and the request built by sendRequest; an id
        // outside the switch keeps the 12025 arrays and a null title.
        screenId = getIntent().getExtras().getInt("screenId");
        switch (screenId) {
            case 11136:// 历史委托
            	columnNames = TradeLogin.f11137First;
                fieldKeys = TradeLogin.f11137Second;
                titleText = "历史委托";
                break;
            case 11142:// 历史成交
            	columnNames = TradeLogin.f11143First;
                fieldKeys = TradeLogin.f11143Second;
                titleText = "历史成交";
                break;
            case 11148:// 新股配号查询
            	columnNames = TradeLogin.f11149First;
                fieldKeys = TradeLogin.f11149Second;
                titleText = "新股配号";
                break;
            case 11150:// 资金流水
            	columnNames = TradeLogin.f11151First;
                fieldKeys = TradeLogin.f11151Second;
                titleText = "资金流水";
                break;
            case 11152:// 交割单
            	columnNames = TradeLogin.f11153First;
                fieldKeys = TradeLogin.f11153Second;
                titleText = "交割单";
                break;
            case 12024:// 新股中签查询
            	columnNames = TradeLogin.f12025First;
                fieldKeys = TradeLogin.f12025Second;
                titleText = "新股中签";
                break;
            case 12510:// 新股配号查询
            	columnNames = TradeLogin.f12511First;
                fieldKeys = TradeLogin.f12511Second;
                titleText = "新股配号";
                break;
            case 12522:// 新股中签查询
            	columnNames = TradeLogin.f12523First;
                fieldKeys = TradeLogin.f12523Second;
                titleText = "新股中签";
                break;
            case 12556:
                // With a loginState other than 0 or 1 the columns stay at their 12025 defaults,
                // which matches sendRequest sending nothing in that case.
                if(TradeLogin.loginState == 0 ) {
                    columnNames = TradeLogin.f12557First;
                    fieldKeys = TradeLogin.f12557Second;
                }else if(1 == TradeLogin.loginState ){
                    columnNames = TradeLogin.f12559First;
                    fieldKeys = TradeLogin.f12559Second;
                }
                titleText = "新股申购限额查询";
                break;
            default:
                break;
        }
        setContentView(R.layout.trade_entrustable_history);

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);// 标题栏对象
        titleBar.setTitle(titleText);
        dateLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);//日期layout
        tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);//表格
        // 币种选择
        currencyRow = (TableRow) findViewById(R.id.selectCurrency);
        currencySpinner = (Spinner) findViewById(R.id.currencySpinner);
        ArrayAdapter<String> currencyAdapder = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencyNames);
        currencyAdapder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapder);
        currencySpinner.setOnItemSelectedListener(new HistoryQuiryItemSelectedListener(this));

        // Only the delivery-slip screen toggles the currency row; other screens keep the
        // visibility set by the layout.
        switch (screenId) {
            case 11152:// 交割单
                if (currencyMode.equals("1")) {
                    currencyRow.setVisibility(View.VISIBLE);
                } else if (currencyMode.equals("0")) {
                    currencyRow.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        tableLayout.clearRows();// 清空行数
        tableLayout.setHeaders(columnNames);// 设置标题栏
        tableLayout.clearEnabledFlags();// 清空表格标题栏启用标志
        // Uses columnNames[0], so the chosen title array must not be empty.
        tableLayout.setTitle(columnNames[0]);// 设置单表格页标题

        tableLayout.disableSorting();//禁止排序
        startDateView = (TextView) findViewById(R.id.sd_btn);//开始日期
        endDateView = (TextView) findViewById(R.id.ed_btn);//结束日期
        startDateEdit = (EditText) findViewById(R.id.historysearch_et1);//开始日期view
        endDateEdit = (EditText) findViewById(R.id.historysearch_et2);//结束日期view
        queryButton = (Button) findViewById(R.id.historysearch_button1);//查询按钮
        // On 12556 the date fields, dialog seeds and button listener are all skipped, so startYear
        // and the other date ints stay 0 there.
        if (screenId == 12556) {//可申购额度查询不需要日期选择布局
            dateLayout.setVisibility(View.GONE);
        } else {
            if (initialized == 0)
            {
                startDate = TradeDict.getMonthAgoDate();
                endDate = TradeDict.getToday();
                startDateEdit.setText(startDate);
                endDateEdit.setText(endDate);
            } else {
                startDate = startDateEdit.getText().toString();
                endDate = endDateEdit.getText().toString();
            }
            startDateEdit.setOnClickListener(new HistoryQuiryShowStartDialogListener(this));
            endDateEdit.setOnClickListener(new HistoryQuiryShowEndDialogListener(this));
            queryButton.setOnClickListener(new HistoryQuiryQueryListener(this));
            // 开始日期格式为 yyyyMMdd
            String part;
            // The start box must hold at least eight digits: characters 0 to 3 are the year, 4 to
            // 5 the month (stored minus 1 for the picker) and 6 to 7 the day; shorter or
            // non-numeric text throws here.
            part = startDateEdit.getText().toString().substring(0, 4);
            startYear = Integer.valueOf(part);
            part = startDateEdit.getText().toString().substring(4, 6);
            int month = Integer.valueOf(part).intValue();
            startMonth = month - 1;
            startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
            // The end picker opens on today's date from Calendar, not on the text in the end box.
            final Calendar c = Calendar.getInstance();
            endYear = c.get(Calendar.YEAR);
            endMonth = c.get(Calendar.MONTH);
            endDay = c.get(Calendar.DAY_OF_MONTH);
        }

        // First load happens directly, without waiting for the query button.
        sendRequest();//发送请求
    }

    @Override
    public final void onOptionItem(int itemId) {
        switch (itemId) {
            case R.id.bargaintableh_menuitem1:
                onSwipeLeft();
                break;
            default:
                break;
        }
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onTapEvent(MotionEvent e) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        this.tableLayout.noOpStatic();
        TradePacket2[] reqPkt = null;
        reqPkt = response.getTradePackets();
        // Replies with code -1369 are ignored entirely; a null packet array shows a
        // connection-failure toast.
        if (response.getCode() != -1369) {
            if (reqPkt == null) {
                Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (response.getCode() == 2) {
                    // Re-arms reloadQuery so the query button works again once a reply has come
                    // back.
                    queryPending = true;

                    if (reqPkt == null) {
                        Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    TradePacket tp = TradePacket.parse(reqPkt[0].getData());//成交包数据
                    // A failed reply shows its message and returns early, so retryPending is left
                    // as it was; the empty-result return below does the same.
                    if (!tp.isSuccess()) {
                        showAlertDialog(tp.getMessage());
                        return;
                    }
                    this.rowCount = tp.getRowCount(); // 获取包中数据行数
                    if (rowCount == 0) {
                        tableLayout.setEmptyText("-无记录-");
                        tableLayout.postInvalidate();
                        return;
                    }
                    this.cellValues = new String[rowCount][this.columnNames.length];//赋值
                    this.cellColors = new int[rowCount][this.columnNames.length];
                    if (rowCount > 0) {
                        // Key 1289 holds the total row count across all pages, used by the table
                        // to decide whether more pages exist.
                        this.totalRows = tp.getInt("1289");//获取表格总行数

                        // 提取表格数据
                        this.cellValues = new String[rowCount][this.columnNames.length];//初始化表格数据
                        for (int j = 0; j < rowCount; ++j) {
                            for (int k = 0; k < this.columnNames.length; ++k) {
                                try {

                                    // A missing field or any parse error shows "-" in that cell
                                    // instead of aborting the whole page.
                                    cellValues[j][k] = tp.getString(j, this.fieldKeys[k]).trim();//获取相应的数据
                                } catch (Exception e) {
                                    cellValues[j][k] = "-";
                                }
                            }
                        }
                        this.queryResult = tp;

                        for (int j = 0; j < rowCount; ++j) {
                            // Cell colour depends only on the column index, so every row shares
                            // the same palette.
                            this.cellColors[j][0] = TradeDict.columnColor(0);
                            for (int k = 1; k < this.columnNames.length; ++k)
                                this.cellColors[j][k] = TradeDict.columnColor(k);
                        }

                        tableLayout.setTotalRows(this.totalRows);
                        // Tells the table which absolute record index the rows added next begin
                        // at.
                        tableLayout.setPendingFirstRow(this.pageStart);
                        tableLayout.setColumnKeys(this.fieldKeys);

                        tableLayout.addRows(this.cellValues, this.cellColors);

                        tableLayout.clearLoading();

                        // Forward paging with at least 50 rows in the table asks it to load more;
                        // backward paging scrolls it back; a repeated page does nothing extra.
                        if (this.pageStart != this.lastPageStart) {
                            if (this.pageStart > this.lastPageStart) {
                                if (tableLayout.getRowCount() >= 50)
                                    tableLayout.loadMoreIfNeeded();
                            } else {
                                tableLayout.scrollToPrevious();
                            }
                        }
                        this.lastPageStart = this.pageStart;
                    }
                }
                retryPending = false;
            }
        }

    }

    @Override
    public final void initData() {
        // The timeout message appears once, only after onNetworkUnavailable turned a pending page
        // request into a timeout.
        if (timeoutPending) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            timeoutPending = false;
        }
        if (tableLayout != null) {
            tableLayout.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void onNetworkUnavailable() {
        // Only a page request started by onModeChanged becomes a timeout message; queryPending is
        // set either way so the user can query again.
        if (retryPending) {
            timeoutPending = true;
            retryPending = false;
        }
        if (!queryPending) {
            queryPending = true;
        }
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog;
        switch (id) {
            // Id 0 opens the start picker and id 1 the end picker, each seeded from its year,
            // month and day fields; any other id yields no dialog.
            case 0:
                dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
                dialog.setTitle("请选择开始日期");
                break;
            case 1:
                dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
                dialog.setTitle("请选择结束日期");
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens stock search and is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            startScreen(SearchStockScreen.class);//查询股票;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public final void onModeChanged(int mode) {
        // Mode 2 pages backward: firstVisible 25 gives pageStart 15, firstVisible 8 clamps to 0;
        // nothing is sent when already at record 0. The pending request is dropped first so an old
        // reply cannot arrive after the new one.
        if (mode == 2) {//向前翻页
            if (pageStart != 0) {
                unregisterRequest(pendingRequest);
                this.pageSize = 10;
                this.pageStart = tableLayout.getFirstVisibleIndex() - this.pageSize > 0 ? tableLayout.getFirstVisibleIndex() - this.pageSize : 0;
                sendRequest();
            }
        } else if (mode == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {//向后翻页
            unregisterRequest(pendingRequest);
            this.pageStart = tableLayout.getLastVisibleIndex() + 1;
            pageSize = 10;


            sendRequest();

        }
        // Set after every mode change, even when no request went out, so a later network failure
        // is reported as a timeout.
        this.retryPending = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void onSwipeLeft() {
        // Builds one "column: value" line per cell of the selected row and opens TradeText with it
        // under "str"; a null cell shows "-". The menu item reaches here as well, and with no rows
        // or no valid selection nothing happens.
        if (rowCount == 0) {
            return;
        }
        int chosenRow = tableLayout.getSelectedIndex();
        int rowNum = tableLayout.getRowCount();
        if (chosenRow >= 0 && chosenRow < rowNum) {
            String rowValues[] = (String[]) tableLayout.getRows().get(chosenRow);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < rowValues.length; ++i) {
                String cell = rowValues[i];
                if (cell == null)
                    cell = "-";
                sb.append("\n").append(columnNames[i]).append(": ").append(cell);
            }
            Bundle b = new Bundle();
            b.putString("str", sb.toString());
            startScreenWithExtras(TradeText.class, b);
        }
    }
}
