/*
 * Runs a trade confirmation screen for either buying or selling, chosen by the screenId extra (85
 * means buy). A stock code passed in, or typed while the watcher thread is paused, starts a quote
 * query. The reply picks the shareholder account, fills the last, previous-close and limit prices,
 * suggests an order price and then requests a page of today's orders for that code; that reply
 * fills the table. The available quantity is fetched from initData whenever queryPending is set,
 * and submitEntrust builds and sends the order. Every reply comes through onPacketReceived, which
 * switches on the function id, while requestId and sendFlag record what is outstanding for
 * onNetworkUnavailable and the back key.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

/**
 * The WindowsManager hooks (initLayout, initData, onPacketReceived, onNetworkUnavailable,
 * onModeChanged) drive this screen, and every listener built in initLayout receives this instance
 * so it can reach the package-visible fields and methods.
 */
public class OrderConfirmEntrust extends WindowsManager {
	protected int listType;
	boolean destroyed = false;
	/**
	 * 一个线程查询
	 */
	OrderConfirmPriceWatchThread thread;

    /**
     * 自定义标题
     */
    private CustomTitle titleBar;

    /**
     * 输入股票代码
     */
    EditText stockCodeEdit;

    /**
     * 委托价格输入框
     */
    TextView priceEdit;

    /**
     * 减少委托价格
     */
    private ImageView priceReduceBtn;

    /**
     * 增加委托价格
     */
    private ImageView priceAddBtn;

    /**
     * 委托数量输入框
     */
    EditText quantityEdit;

    /**
     * 委托数量减
     */
    private ImageView quantityReduceBtn;

    /**
     * 委托数量加
     */
    private ImageView quantityAddBtn;

    /**
     * 合同号输入框
     */
    EditText contractNumEdit;

    /**
     * 交易单元下拉框
     */
    Spinner accountSpinner;

    /**
     * Quote labels filled by the 11103 branch: name, last price, previous close, upper and lower
     * limit; tradeAmountText holds the available quantity, which showConfirmDialog also uses as
     * the maximum.
     */
    TextView stockNameText;
    TextView tradeAmountText;
    TextView priceNowText;
    TextView priceBeforeText;
    TextView priceRiseText;
    TextView priceDropText;

    //列表每页显示的行数
    private int pageSize = com.android.dazhihui.AppGlobals.tradePageSize;

    //当前页的起始位置
    public int currentPosition = 0;
    //上一页的起始位置
    public int lastPosition = 0;
    //当前返回数据的条数
    protected int recordCount = 0;
    //各单元格颜色
    public int[][] cellColors = null;
    //列表数据
    public String[][] tableValues = null;
    //记录总数
    protected int totalCount = 0;

    /**
     * 股票代码
     * @default ""
     */
    String stockCode = "";

    /**
     * 价格显示的颜色,默认为白色
     */
    private int priceColor = -1;

    /**
     * 最新价格
     */
    private String latestPrice = "";

    /**
     * 用于接收传入的 代码,交易账户,合同号
     */
    private String initialStockCode = null;
    private String initialContractNum = null;
    /**
     * initialAccount is compared with column 1 of the shareholder rows in the quote reply and,
     * when it matches, overrides the account picked from the reply.
     */
    private String initialAccount = null;

    /**
     * 查询资金接口判断标志
     */
    boolean queryPending = false;

    /**
     * 股票操作名称 买入/卖出
     */
    String operateName = "";
    /**
     * 可买,可卖
     */
    String availableLabel = "";

    //当前请求的功能号
    private int requestId = -1;

    //个股价格小数点位数
    int decimalDigits = 2;
    /**
	 * 委托价格填充的标志位
	 */
    private boolean priceAutoFilled;
    String reasonSerial = "";
    String reasonName = "";

    /**
     * 列表列的名称
     */
    private String[] columnNames = TradeLogin.f12519First;
    /**
     * 列表列对应的字段
     */
    private String[] columnKeys = TradeLogin.f12519Second;
    /**
     * 交易记录的表格
     */
    public TableLayoutTrade tableLayout;

    /**
     * 默认委托价格
     */
    private String suggestedPrice = "";

    /**
     * Order direction from the screenId extra: 85 is buy and any other value is sell; it picks the
     * direction codes of the list and quantity queries and is itself sent as field 1026 of the
     * order.
     */
    private int entrustScreenId = 0;

    /**
     * 行情应答中的交易账号
     */
    private String selectedCode;


    @Override
    public final void buildOptionsMenu(final Menu menu)
    {
    }

    /**
     * 委托输入项的名称与字段
     */
    private String[] txnames = {"委托价格", "委托数量", "成交约定号"};
    private String[] txkeys = {"1041", "1040", "1347"};

    /**
     * Set when a network failure arrives while sendFlag is true; initData then shows the timeout
     * toast once and clears it.
     */
    private boolean showNetworkToast = false;

    /**
     * True from sending a list page or a paging step until a reply with packets arrives or the
     * network fails.
     */
    private boolean sendFlag = false;

    @Override
    public final void onOptionItem(final int i)
    {
    }

    @Override
    public final void initLayout()
    {
      // A new watcher thread is built for each layout; initData reads its paused flag and resets
      // its elapsed and paused fields after a re-query.
      thread = new OrderConfirmPriceWatchThread(this);
        if (!thread.watching)
        {
            thread.start();
        }

        //读取传入的数据
    	Bundle localBundle = getIntent().getExtras();
        // The extras bundle must be present; scode, saccount and snum may be absent, and then
        // their fields stay null and the matching prefill steps are skipped.
        entrustScreenId = localBundle.getInt("screenId");
        initialStockCode = localBundle.getString("scode");
        initialAccount = localBundle.getString("saccount");
        initialContractNum = localBundle.getString("snum");

    	// Every request built by this screen carries this screen id.
    	this.screenId = 3157;

        // A missing screenId extra reads as 0, which gives sell.
        operateName = entrustScreenId == 85 ? "买入" : "卖出";
        availableLabel = entrustScreenId == 85 ? "可买" : "可卖";

        setContentView(R.layout.order_confirm_layout);


        //自定义标题
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);


        //操作数量label
        TextView operateNumText = (TextView) this.findViewById(R.id.operate_num_text);
        TextView tvtradeAmountText = (TextView) this.findViewById(R.id.trade_amount_tv);
        stockNameText = (TextView) findViewById(R.id.stock_name_text);
        titleBar.setTitle("成交确认" + operateName);
        operateNumText.setText(operateName + "数量");
        tvtradeAmountText.setText(availableLabel + "数量");



        /** 账户下拉框********************************************************************************/
        String[] account = new String[com.android.dazhihui.trade.risk.TradeDict.shareholderRows.length];	//获取交易单元 公司的下拉框

        // Each label joins the prefix name for column 0 with the account in column 1, so a spinner
        // position equals a row index in shareholderRows, which getSelectedAccountInfo and the
        // quote reply rely on.
        for (int i = 0; i < account.length; i++)
        {
            account[i] = com.android.dazhihui.trade.risk.TradeDict.getStockPrefixName(com.android.dazhihui.trade.risk.TradeDict.shareholderRows[i][0]) + " " + com.android.dazhihui.trade.risk.TradeDict.shareholderRows[i][1];		}

        ArrayAdapter<String> adapte2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, account);
        adapte2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapte2);
        accountSpinner.setOnItemSelectedListener(new OrderTypeSpinnerListener(this));

        /**买入卖出按钮*******************************************************************************/
        Button operateButton = (Button) this.findViewById(R.id.operate_btn);
        if (operateName != null)
        {
            operateButton.setText(operateName);
        }
        operateButton.setOnClickListener(new OrderConfirmSubmitListener(this));

        /**
         * 输入控件初始化
         */
        stockCodeEdit = (EditText) findViewById(R.id.stock_code_et);

        quantityEdit = (EditText) findViewById(R.id.stock_operate_et);
        tradeAmountText = (TextView) findViewById(R.id.trade_amount_text);
        priceEdit = (EditText) findViewById(R.id.trade_price_text);

        priceNowText = (TextView) findViewById(R.id.price_now_text);
        priceBeforeText = (TextView) findViewById(R.id.price_before_text);
        priceRiseText = (TextView) findViewById(R.id.price_rise_text);
        priceDropText = (TextView) findViewById(R.id.price_drop_text);
        priceReduceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
        priceAddBtn = (ImageView) findViewById(R.id.price_add_btn);
        quantityReduceBtn = (ImageView) findViewById(R.id.num_reduce_btn);
        quantityAddBtn = (ImageView) findViewById(R.id.num_add_btn);

        contractNumEdit = (EditText) findViewById(R.id.contract_num_et);

        ((Button) findViewById(R.id.clear_btn)).setOnClickListener(new OrderConfirmRefreshListener(this));

        quantityReduceBtn.setOnClickListener(new PriceStepDownListener(this));
        quantityAddBtn.setOnClickListener(new PriceStepUpListener(this));
        priceReduceBtn.setOnClickListener(new PriceTickDownListener(this));
        priceAddBtn.setOnClickListener(new PriceTickUpListener(this));

        priceEdit.addTextChangedListener(new OrderCodeWatcher(this));

        // Codes are capped at 6 characters, the length initData needs before it re-queries a
        // quote.
        stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        priceRiseText.setFocusable(false);
        priceDropText.setFocusable(false);

        //如果传入了代码，就先显示并查询该代码
        if (initialStockCode != null)
        {
            // A passed-in code is queried directly; the code watcher is attached only further
            // down, so this setText does not reach it.
            stockCodeEdit.setText(initialStockCode);
            stockCode = initialStockCode;

            queryStock();
        }

        if (initialContractNum != null)
        {
            contractNumEdit.setText(initialContractNum);
        }


        /** 侦听器**************************************************************************************/
        //输入股票代码的
        stockCodeEdit.addTextChangedListener(new OrderCodeInputWatcher(this));
        // Contract numbers are capped at 8 characters.
        contractNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        LinearLayout zuixinLayout = (LinearLayout) findViewById(R.id.zuixin_1);
        LinearLayout zuoshouLayout = (LinearLayout) findViewById(R.id.zuoshou_1);
        LinearLayout zhangtingLayout = (LinearLayout) findViewById(R.id.zhangting_1);
        LinearLayout dietingLayout = (LinearLayout) findViewById(R.id.dieting_1);

        zuixinLayout.setOnClickListener(new CopyPriceNowListener(this));
        zuoshouLayout.setOnClickListener(new CopyPriceBeforeListener(this));
        zhangtingLayout.setOnClickListener(new CopyPriceRiseListener(this));
        dietingLayout.setOnClickListener(new CopyPriceDropListener(this));
        /** 初始化查询列表 **************************************************************************************/
        tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        // The table starts empty under the column names from TradeLogin; rows come only from the
        // 12519 branch.
        tableLayout.setHeaders(columnNames);
        tableLayout.reset();
        tableLayout.setTitle(columnNames[0]);
        tableLayout.clearLoading();
    }
    /**
	 * 生成字段值类型数组
	 */
    private void initFieldTypes()
    {
        // Colours depend only on the column index, so every row gets the same pattern; cellColors
        // must already be recordCount by column count, as the 12519 branch arranges before
        // calling.
        for (int i = 0; i < this.recordCount; i++)
        {
            this.cellColors[i][0] = com.android.dazhihui.trade.risk.TradeDict.columnColor(0);
            for (int j = 1; j < this.columnNames.length; j++)
            {
            	this.cellColors[i][j] = com.android.dazhihui.trade.risk.TradeDict.columnColor(j);
            }
        }
    }
	/**
	 * 查询当日委托列表
	 * @param needPagination
	 *            --boolean
	 */
	private void queryEntrustPage(final boolean needPagination)
	{
		// No list request goes out without a code, so clearing stockCode stops paging requests
		// too.
		if (this.stockCode != null && !this.stockCode.equals(""))
		{
			// Direction code for the list query: 90 when buying, 89 when selling.
			final String operType = this.entrustScreenId == 85 ? "90" : "89";
			// Asks for up to pageSize rows of today's orders for this code, starting at
			// currentPosition.
			com.android.dazhihui.trade.risk.TradePacket prepareQuery12518 = com.android.dazhihui.trade.risk.TradeDict.buildQuery("12518")
					.put("1036", this.stockCode).put("1206", this.currentPosition)
					.put("1277", this.pageSize).put("1026", operType);

			final com.android.dazhihui.trade.risk.TradePacket2[] arrayList = {new com.android.dazhihui.trade.risk.TradePacket2(prepareQuery12518.toBytes())};
			final com.android.dazhihui.net.RequestPacket requestPacket = new com.android.dazhihui.net.RequestPacket(arrayList, 21000, this.screenId);
			sendRequestWithOptionalDialog(needPagination, requestPacket, 2);
			// Marks a list request as outstanding so a network failure can raise the timeout
			// toast.
			this.sendFlag = true;
		}
	}
    private void showMessageDialog(String message)
    {
        // Posting through runOnUiThread lets callers on any thread show the alert.
        runOnUiThread(new OrderConfirmPostRunnable(this, message));
    }

    /**
     * 显示委托确认对话框, 价格或数量超出范围时附带提示
     */
    final void showConfirmDialog()
    {
        // Summary lines are read straight from the widgets, so the dialog shows what is on screen;
        // getSelectedItem needs at least one account row.
        String info = "股东账号:" + accountSpinner.getSelectedItem().toString() + "\n";
        info = info + "股票名称:" + stockNameText.getText().toString() + "\n";
        info = info + "股票代码:" + stockCodeEdit.getText().toString() + "\n";
        info = info + "委托数量:" + quantityEdit.getText().toString() + "\n";
        info = info + "委托价格:" + priceEdit.getText().toString() + "\n";
        StringBuffer warning = new StringBuffer();

        String priceStr = priceEdit.getText().toString();
        String quantityStr = quantityEdit.getText().toString();
        String maxQuantityStr = tradeAmountText.getText().toString();
        String riseStr = priceRiseText.getText().toString();
        String dropStr = priceDropText.getText().toString();
        // Empty fields count as 0. Example: an empty limit-up field leaves riseLimit at 0, so any
        // positive price is reported as above it; with price 10.50, limits 11.00 and 9.00, neither
        // price warning fires.
        double price = 0.0;
        double quantity = 0.0;
        double maxQuantity = 0.0;
        double riseLimit = 0.0;
        double dropLimit = 0.0;
        if (!priceStr.equals(""))
        {
            price = com.android.dazhihui.util.DrawUtils.parseDouble(priceStr);
        }
        if (!quantityStr.equals(""))
        {
            quantity = com.android.dazhihui.util.DrawUtils.parseDouble(quantityStr);
        }
        if (!maxQuantityStr.equals(""))
        {
            maxQuantity = com.android.dazhihui.util.DrawUtils.parseDouble(maxQuantityStr);
        }
        if (!riseStr.equals(""))
        {
            riseLimit = com.android.dazhihui.util.DrawUtils.parseDouble(riseStr);
        }
        if (!dropStr.equals(""))
        {
            dropLimit = com.android.dazhihui.util.DrawUtils.parseDouble(dropStr);
        }

        // Warnings only add text and the dialog still offers confirm. Example: quantity 1500
        // against an available 1000 adds the quantity line plus the closing sentence.
        boolean hasWarning = false;
        if (price > riseLimit)
        {
            warning.append(operateName + "的价格高于涨停价，\n");
            hasWarning = true;
        }
        if (price < dropLimit)
        {
            warning.append(operateName + "的价格低于跌停价，\n");
            hasWarning = true;
        }
        if (quantity > maxQuantity)
        {
            warning.append(operateName + "的数量大于最大" + availableLabel + "，\n");
            hasWarning = true;
        }
        if (hasWarning)
        {
            warning.append("交易可能不会成功。");
        }
        String message = info + warning.toString();
        // Confirm and cancel are handled by separate listener objects bound to this screen.
        new AlertDialog.Builder(this)
                .setTitle(operateName + "确认")
                .setMessage(message).setPositiveButton(R.string.confirm, new OrderConfirmPositiveListener(this))
                .setNegativeButton(R.string.cancel, new OrderConfirmDismissListener(this)).show();
    }

    /**
     * 标记需要查询可买可卖数量
     */
    final void markQueryPending()
    {
        // The query itself goes out on the next initData call, which clears the flag again, so
        // repeated marks before then give one request.
        this.queryPending = true;
    }

    /**
     * 清空股票代码和行情数据
     */
    final void clearQuote()
    {
        // Unlike clearForm, the code field and the reason fields are left alone, so a code being
        // retyped stays in place.
        this.stockCode = "";
        stockNameText.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        tradeAmountText.setText("");
        contractNumEdit.setText("");
        priceNowText.setText("");
        priceBeforeText.setText("");
        priceRiseText.setText("");
        priceDropText.setText("");

        // Positions reset so the next list reply is treated as a first page, with no scrolling.
        currentPosition = 0;
        lastPosition = 0;
        tableLayout.clearRows();
        tableLayout.reset();
        tableLayout.postInvalidate();
    }

    /**
	 * 查询价格函数
	 */
	public final void queryStock()
	{
		// A null code skips the query, but an empty code is still sent.
		if (this.stockCode != null)
		{
			// Forgets the account from any earlier quote reply until the new one arrives.
			pendingCode2 = null;
			// requestId tells onNetworkUnavailable which message to show if this query fails.
			this.requestId = 11102;
			// Field 1036 carries the code; the quote reply is handled in the 11103 branch of
			// onPacketReceived.
			com.android.dazhihui.trade.risk.TradePacket queryStockInfo11102 = com.android.dazhihui.trade.risk.TradeDict.buildQuery("11102").put("1003", "0").put("1036", this.stockCode);
			
			final com.android.dazhihui.trade.risk.TradePacket2[] arrayList = {new com.android.dazhihui.trade.risk.TradePacket2(queryStockInfo11102.toBytes())};
			final com.android.dazhihui.net.RequestPacket requestPacket = new com.android.dazhihui.net.RequestPacket(arrayList, 21000, this.screenId);
			sendRequestWithOptionalDialog(false, requestPacket, 2);
		}
	}
    /**
	 * 取各输入控件的值并发送委托请求
	 * 
	 */
	public final void submitEntrust()
	{
		// While requestId is 12526 the back key warns and a network failure reports a timeout; any
		// reply resets it to -1.
		this.requestId = 12526;

		String code = this.stockCodeEdit.getText().toString();
		String price = this.priceEdit.getText().toString();

		String quantity = this.quantityEdit.getText().toString();
		String serial = this.contractNumEdit.getText().toString();
		// Account id and second account field come from accountCodes, which initData fills from
		// the spinner when it sends the quantity query; it must already be non-null here.
		com.android.dazhihui.trade.risk.TradePacket submitOrder12526 = com.android.dazhihui.trade.risk.TradeDict.buildQuery("12526").put("1026", String.valueOf(this.entrustScreenId))
				.put("1021", this.accountCodes[0])
				.put("1019", this.accountCodes[1])
				.put("1036", code).put("1041", price)
				.put("1040", quantity).put("1059", "")
				.put("1347", serial).put("2324", "")
				.put("2325", "").put("1024", "");
		final com.android.dazhihui.trade.risk.TradePacket2[] arrayList = {new com.android.dazhihui.trade.risk.TradePacket2(submitOrder12526.toBytes())};
		final com.android.dazhihui.net.RequestPacket requestPacket = new com.android.dazhihui.net.RequestPacket(arrayList, 21000, this.screenId);
		sendRequestWithDialog(requestPacket, 4);
		// The form is cleared as soon as the order is queued, and again when its reply arrives.
		this.clearForm();
	}
    /**
     * 清空所有操作框数据
     */
    final void clearForm()
    {
        stockCodeEdit.setText("");
        stockNameText.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        tradeAmountText.setText("");
        contractNumEdit.setText("");
        priceNowText.setText("");
        priceBeforeText.setText("");
        priceRiseText.setText("");
        priceDropText.setText("");

        currentPosition = 0;
        lastPosition = 0;
        tableLayout.clearRows();
        tableLayout.reset();
        tableLayout.postInvalidate();

        // An empty stockCode also blocks further list requests until a new code is set.
        reasonSerial = "";
        reasonName = "";
        this.stockCode = "";
    }

    /**
     * 当前选择的账号的ID与名字
     */
    String[] accountCodes;
    int selectedIndex;

    /**
     * 获取当前选择的帐户
     *
     * @return 当前账户的信息
     */
    final String[] getSelectedAccountInfo() {
        // An ArrayAdapter's item id is its position, so this indexes shareholderRows directly;
        // with no rows three empty strings are returned instead.
        int position = (int) accountSpinner.getSelectedItemId();
        return com.android.dazhihui.trade.risk.TradeDict.shareholderRows.length == 0 ? new String[]{"", "", ""} : com.android.dazhihui.trade.risk.TradeDict.shareholderRows[position];
    }
    @Override
    public final void onPacketReceived(final com.android.dazhihui.net.NetworkResponse networkResponse)
    {
        // Cleared first so any reply ends the outstanding state read by onNetworkUnavailable and
        // onKeyDown.
        this.requestId = -1;

        final com.android.dazhihui.trade.risk.TradePacket2[] packets = networkResponse.getTradePackets();
        // A null packet array means no reply; only code 4 shows the alert, and sendFlag keeps its
        // value.
        if (packets == null) {
            //网络超时或者是网络断开的情况下
            if (networkResponse.getCode() == 4) {
                showAlertDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
        }
        else
        {
            // Only the first packet is used, read twice: decoded to text for fields looked up by
            // name such as 3801, and parsed into rows for the rest.
            final String str  = com.android.dazhihui.trade.risk.PacketCodec.decode(packets[0].getData());
            final com.android.dazhihui.trade.risk.TradePacket tradePacket  = com.android.dazhihui.trade.risk.TradePacket.parse(packets[0].getData());

            switch (Integer.parseInt(tradePacket.getFunctionId()))
            {
            	//股票行情查询的应答
                case 11103:
                    // A failed quote clears the name but handling still goes on if a row with a
                    // code is present.
                    if (!tradePacket.isSuccess())
                    {
                        stockNameText.setText("");
                    }
                    // No row, or an empty code, ends handling here before sendFlag is reset.
                    if (tradePacket.getRowCount() == 0 || tradePacket.getString(0, "1036").equals(""))
                    {
                        return;
                    }
                    // 交易账号
                    final String accountid111 = tradePacket.getString(0, "1021");
                    this.pendingCode2 = accountid111;

                    // Three passes pick the account. The first selects each row whose column 0
                    // equals the reply's 1021 and stops at one whose column 2 is "1"; example:
                    // rows [A,x,0],[A,y,1] end at index 1. Without such a row the second pass
                    // reselects the first match. A non-empty initialAccount matching some column 1
                    // then overrides both.
                    boolean find = false;    //是否匹配
                    for (int index = 0, x1 = com.android.dazhihui.trade.risk.TradeDict.shareholderRows.length; index < x1; index++)    //遍历
                    {
                        if (com.android.dazhihui.trade.risk.TradeDict.shareholderRows[index][0].equals(accountid111))
                        {
                            final String a = com.android.dazhihui.trade.risk.TradeDict.shareholderRows[index][2];
                            if (a == null || !a.equals("1"))
                            {
                                accountSpinner.setSelection(index);
                            }
                            else
                            {
                            	accountSpinner.setSelection(index);
                                find = true;
                                break;
                            }
                        }
                    }

                    if (!find) // 仅匹配到accountid
                    {
                        for (int jj = 0, x = com.android.dazhihui.trade.risk.TradeDict.shareholderRows.length; jj < x; jj++)
                        {
                            if (com.android.dazhihui.trade.risk.TradeDict.shareholderRows[jj][0].equals(accountid111))
                            {
                            	accountSpinner.setSelection(jj);
                                break;
                            }
                        }
                    }

                    //全部匹配到资金账号
                    if (this.initialAccount != null && (!(this.initialAccount.equals(""))))
                    {
                        for (int a = 0; a < com.android.dazhihui.trade.risk.TradeDict.shareholderRows.length; a++)
                        {
                            if (this.initialAccount.equals(com.android.dazhihui.trade.risk.TradeDict.shareholderRows[a][1]))
                            {
                            	accountSpinner.setSelection(a);
                                break;
                            }
                        }
                    }

                    // Kept from the same field 1021 that chose the spinner row.
                    this.selectedCode = tradePacket.getString(0, "1021");

                    // 获取个股的小数点位数
                    int decimals = 2;
                    // Decimal places come from 3801 in the decoded text; if it is absent or not a
                    // number the default 2 stays, and each price below is truncated to this many
                    // places.
                    final String digitsStr = com.android.dazhihui.trade.risk.TradePacket.getField(str, "3801");// 3801代表代码小数位数
                    if (digitsStr != null)
                    {
                        try
                        {
                            decimals = Integer.parseInt(digitsStr);
                        }
                        catch (final Exception ignored)
                        {
                        }
                    }
                    this.decimalDigits = decimals;

                    // 最新, 昨收
                    final String priceNow = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1181"), decimals);// 1181现价
                    final String priceBefore = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1178"), decimals);// 1178昨收

                    String pricenow22 = com.android.dazhihui.trade.risk.TradeDict.removeSpaces(priceNow);
                    String pricebefore22 = com.android.dazhihui.trade.risk.TradeDict.removeSpaces(priceBefore);

                    // Last price and previous close share one colour from comparing the two; each
                    // limit price is then coloured against the previous close.
                    this.priceColor = com.android.dazhihui.util.TextUtil.getColor(pricenow22, pricebefore22);
                    this.latestPrice = pricenow22;
                    stockNameText.setText(tradePacket.getString(0, "1037"));// 1037证券名称
                    priceNowText.setText(pricenow22);
                    priceNowText.setTextColor(this.priceColor);

                    priceBeforeText.setText(pricebefore22);
                    priceBeforeText.setTextColor(this.priceColor);

                    // 涨停
                    final String priceRise = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1172"), decimals);// 1172涨停价
                    this.priceColor = com.android.dazhihui.util.TextUtil.getColor(priceRise, pricebefore22);
                    priceRiseText.setText(priceRise);
                    priceRiseText.setTextColor(this.priceColor);

                    // 跌停
                    final String priceDrop = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1173"), decimals); // 1173跌停
                    this.priceColor = com.android.dazhihui.util.TextUtil.getColor(priceDrop, pricebefore22);
                    priceDropText.setText(priceDrop);
                    priceDropText.setTextColor(this.priceColor);

                    // 根据买卖方向选出默认委托价格
                    final String maxPriceStr = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1156"), decimals);
                    final String minPriceStr = com.android.dazhihui.trade.risk.TradeDict.truncateDecimals(tradePacket.getString(0, "1167"), decimals);

                    // pickPrice chooses the suggested order price from the direction name, fields
                    // 1156 and 1167, the last price and the previous close.
                    this.suggestedPrice = com.android.dazhihui.trade.risk.TradeDict.pickPrice(this.operateName, maxPriceStr, minPriceStr, pricenow22, pricebefore22);
                    this.priceEdit.setText(suggestedPrice);

                    // 发送查询今日委托请求
                    queryEntrustPage(true);

                    // Set after the list request is sent; the 12519 branch copies code, quantity
                    // and price from the list only while this is still false.
                    this.priceAutoFilled = true;
                    break;

                case 12124:
                    // Only a failed reply changes the screen here, showing "--".
                    if (!tradePacket.isSuccess())
                    {
                        tradeAmountText.setText("--");
                    }
                    break;
                case 12125:
                    if (tradePacket.getRowCount() != 0)
                    {
                    	// Quantity 1462 is rounded down to whole thousands and capped at 1000000.
                    	// Example: 12345 shows 12000, 999 shows 0, 2500000 shows 1000000.
                    	int amount = Integer.parseInt(tradePacket.getString(0, "1462"));
                        if (amount < 1000000)
                        {
                        	tradeAmountText.setText(String.valueOf(amount / 1000 * 1000));
                        }
                        else
                        {
                        	tradeAmountText.setText("1000000");
                        }
                    }
                    else
                    {
                        tradeAmountText.setText("--");
                    }
                    break;
                case 12519:
                    // A failed list reply shows the server message and returns before sendFlag is
                    // reset.
                    if (!tradePacket.isSuccess())
                    {
                    	showAlertDialog(tradePacket.getMessage());
                        return;
                    }

                    this.recordCount = tradePacket.getRowCount();
                    // An empty page shows the no-record text and returns before positions or
                    // sendFlag change.
                    if (this.recordCount == 0)
                    {
                    	tableLayout.setEmptyText("-无记录-");
                    	tableLayout.postInvalidate();
                        return;
                    }

                    this.tableValues = new String[this.recordCount][this.columnNames.length];
                    this.cellColors = new int[this.recordCount][this.columnNames.length];

                    if (this.recordCount > 0)
                    {
                        // The total from 1289 lets the table know how many rows exist beyond this
                        // page.
                        this.totalCount = tradePacket.getInt("1289");// 1289委托记录总数
                        this.tableValues = new String[this.recordCount][this.columnNames.length];

                        for (int i = 0; i < this.recordCount; i++)
                        {
                            for (int j = 0; j < this.columnNames.length; j++)
                            {
                                try
                                {
                                	// A cell whose lookup or trim throws is shown as "-".
                                	this.tableValues[i][j] = tradePacket.getString(i, this.columnKeys[j]).trim();
                                }
                                catch (Exception e)
                                {
                                	this.tableValues[i][j] = "-";
                                }
                            }
                        }

                        this.initFieldTypes();
                        tableLayout.setTotalRows(this.totalCount);
                        // Places this page at currentPosition within the total.
                        tableLayout.setPendingFirstRow(this.currentPosition);
                        tableLayout.setColumnKeys(this.columnKeys);
                        tableLayout.addRows(tableValues, cellColors);
                        tableLayout.clearLoading();
                        // Direction comes from comparing the requested start with the previous
                        // one: forward calls loadMoreIfNeeded only when the table holds 50 or more
                        // rows, backward calls scrollToPrevious, and an unchanged start does
                        // neither.
                        if (this.currentPosition != this.lastPosition)
                        {
                            if (this.currentPosition > this.lastPosition)
                            {
                                if (!(tableLayout.getRowCount() < 50))
                                {
                                	tableLayout.loadMoreIfNeeded();
                                }
                            }
                            else
                            {
                            	tableLayout.scrollToPrevious();
                            }
                        }
                        // Remembered so the next page can be compared with this one.
                        this.lastPosition = this.currentPosition;
                        if (!this.priceAutoFilled)
                        {
                        	// The first row supplies the code, the quantity label (1040) and the
                        	// price (1041).
                        	stockCodeEdit.setText(tradePacket.getString(0, "1036"));
                        	tradeAmountText.setText(tradePacket.getString(0, "1040"));
                        	priceEdit.setText(tradePacket.getString(0, "1041"));
                        }
                    }
                    break;
                case 12526:
                case 12527:
                    // The form is cleared whether or not the order succeeded; success shows
                    // contract number 1042, failure the server message.
                    clearForm();
                    if (tradePacket.isSuccess())
                    {
                        showAlertDialog("　　委托请求提交成功。合同号为：" + tradePacket.getString(0, "1042"));
                    }
                    else
                    {
                    	showAlertDialog(tradePacket.getMessage());
                    }
                    break;
                default:
                    break;
            }
            // Reached by every reply with packets except the early returns above.
            this.sendFlag = false;
        }
    }

    /**
     * 行情查询得到的交易账号
     */
    private String pendingCode2;
    @Override
    public final void initData()
    {
        // Shows the timeout toast once for a failure that hit during a list request.
        if (this.showNetworkToast)
        {
            this.showToast(4);
            this.showNetworkToast = false;
        }
        if (tableLayout != null)
        {
        	tableLayout.postInvalidate();
        }
        // Quantity query: the price is the typed price or, if empty, the last price from the
        // quote; direction is 48 for buy and 49 for sell.
        if (this.thread != null && queryPending)
        {
            this.requestId = 12124;
            // accountCodes is refreshed from the spinner on each quantity query, and submitEntrust
            // sends these values.
            this.accountCodes = getSelectedAccountInfo();

            final String priceStr = priceEdit.getText().toString().length() > 0 ? priceEdit.getText().toString() : latestPrice;
            final String typeStr = this.entrustScreenId == 85 ? "48" : "49";

            final com.android.dazhihui.trade.risk.TradePacket prepareQuery12124 = com.android.dazhihui.trade.risk.TradeDict.buildQuery("12124").put("1026", typeStr).put("1021", this.accountCodes[0])
            		.put("1019", this.accountCodes[1]).put("1036", this.stockCode).put("1041", priceStr);
            
            final com.android.dazhihui.trade.risk.TradePacket2[] arrayList = {new com.android.dazhihui.trade.risk.TradePacket2(prepareQuery12124.toBytes())};
            final com.android.dazhihui.net.RequestPacket requestPacket = new com.android.dazhihui.net.RequestPacket(arrayList, 21000, this.screenId);
            sendRequestWithOptionalDialog(false, requestPacket, 3);
            // Cleared only after sending, so one mark gives one request.
            this.queryPending = false;
        }
        // With the thread paused and a full 6-character code typed, the quote is re-queried and
        // the thread's count restarts from zero.
        if (this.thread != null && this.thread.paused && stockCodeEdit.getText().toString().length() == 6)
        {
        	queryStock();
            this.thread.elapsed = 0;
            this.thread.paused = false;
        }
    }

    @Override
    public final void releaseResources()
    {
        this.destroyed = true;
        // A null thread also stops initData from sending quantity and quote queries.
        this.thread = null;
        System.gc();
    }

    @Override
    public final void onNetworkUnavailable()
    {
        // The message depends on the outstanding request: quote or quantity queries report a lost
        // network, an order asks the user to check today's orders; list requests get no dialog but
        // raise showNetworkToast through sendFlag.
        switch (this.requestId)
        {
            case 11102:
            case 12124:
                showMessageDialog("网络中断，请设置网络连接");
                break;
            case 12526:
                showMessageDialog("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
            default:
                break;
        }
        if (this.sendFlag)
        {
            this.showNetworkToast = true;
            this.sendFlag = false;
        }
        this.requestId = -1;
    }
    @Override
    public final void onModeChanged(final int mode)
    {
        // Previous page only when not at the top; it starts 10 rows above the first visible row
        // and never below 0. Example: first visible 25 gives 15, first visible 8 gives 0. From
        // here on pageSize stays 10.
        if (mode == 2) {    //上一页
            if (this.currentPosition != 0)
            {
                // Any pending request is unregistered before the new page is asked for.
                unregisterRequest(pendingRequest);
                this.pageSize = 10;
                this.currentPosition = tableLayout.getFirstVisibleIndex() - this.pageSize > 0 ? tableLayout.getFirstVisibleIndex() - this.pageSize : 0;
                queryEntrustPage(false);
            }
        }
        else if (mode == 3) { //下一页
            // Next page only when the table has rows and reports more; it starts right after the
            // last visible row, so last visible 19 gives 20.
            if (tableLayout.getRows() != null && tableLayout.hasMoreRows() ) //如果不为最后一页
            {
                unregisterRequest(pendingRequest);
                this.currentPosition = tableLayout.getLastVisibleIndex()+1;
                this.pageSize = 10;
                queryEntrustPage(false);
            }
        }
        // Set even when neither branch sent a request.
        this.sendFlag = true;
    }
    public final void showToast(final int type)
    {
        // Type 0 means required fields are missing, 1 a code shorter than 6 characters, 3 data
        // loading, 4 a network timeout, and any other value an order being submitted.
        if (type == 0) {
            Toast toast = Toast.makeText(this, "　　股票代码、成交约定号、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast22;
            if (type == 1) {
                toast22 = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
                toast22.setGravity(Gravity.CENTER, 0, 0);
                toast22.show();
            } else {
                if (type == 3) {
                    toast22 = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
                    toast22.setGravity(Gravity.CENTER, 0, 0);
                    toast22.show();
                } else {
                    if (type == 4) {
                        toast22 = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
                        toast22.setGravity(Gravity.CENTER, 0, 0);
                        toast22.show();
                    } else {
                        toast22 = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
                        toast22.setGravity(Gravity.CENTER, 0, 0);
                        toast22.show();
                    }
                }
            }
        }
    }
    @Override
	public boolean onKeyDown(final int code, final KeyEvent event) {
		// The search key opens the stock search screen and then still goes on to the superclass
		// handling below.
		if (code == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		// While an order awaits its reply the back key only shows a warning and the superclass
		// handler is not called.
		if (code == KeyEvent.KEYCODE_BACK && this.requestId == 12526) {
			showWarnDialog("委托请求已发送，请查询当日委托，确认是否成功提交");
		} else {
			return super.onKeyDown(code, event);
		}
		return false;
	}

    @Override
    public final void onSwipeLeft()
    {
    	int selectIndex;
        // Copies the selected row's price (key 1041) and contract number (key 1347) into the input
        // fields; cells are matched to columnKeys by position, so a row must be no longer than
        // columnKeys, and with no records or no valid selection nothing changes.
        if (this.recordCount != 0)
        {
        	selectIndex = tableLayout.getSelectedIndex();
        	int count = tableLayout.getRowCount();
            if (selectIndex >= 0 && selectIndex < count)
            {
                for (int index = 0, len = ((String[])tableLayout.getRows().get(selectIndex)).length; index < len; ++index)
                {
                    if (columnKeys[index].equals("1041"))
                    {
                        priceEdit.setText(((String[])tableLayout.getRows().get(selectIndex))[index]);
                    }
                }

                for (int index = 0, len = ((String[])tableLayout.getRows().get(selectIndex)).length; index < len; ++index)
                {
                    if (columnKeys[index].equals("1347"))
                    {
                        contractNumEdit.setText(((String[])tableLayout.getRows().get(selectIndex))[index]);
                    }
                }
            }
        }
    }
}
