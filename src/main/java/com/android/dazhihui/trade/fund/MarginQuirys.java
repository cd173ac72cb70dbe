/*
 * Shows one margin-trading query screen whose headers, field keys and request are all chosen by
 * the integer margin_trading_mark passed in the intent. initLayout stores the mark and picks a
 * header array plus a parallel key array. For the marks that use them, it wires the date bar, the
 * code-input bar and the financing/short toggle, then sends the first request through
 * sendQueryForMark. Every answer returns through onPacketReceived: tag 2 query results are copied
 * into cellValues column by column via fieldKeys and handed to the TableLayoutTrade, while tag 3
 * cancel results show a message and reload the list. Paging in onModeChanged and row actions in
 * onSwipeLeft reuse the same mark, pageStart and pageSize state, so headers and fieldKeys must
 * stay paired index by index whenever either changes.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.Calendar;
import java.util.Hashtable;

// 融资融券查询界面，由 intent 中的 margin_trading_mark 决定表头、字段和请求
public class MarginQuirys extends WindowsManager {

    /**
     * Screen selector, read once from the intent in initLayout; the header, key, layout, request
     * and swipe switches all branch on it.
     */
    int marginTradingMark;
    private CustomTitle titleBar;
    // 查询历史的组件
    private TableLayout historySelect;
    /**
     * Rows asked for per request, sent as field 1277; it starts at AppGlobals.tradePageSize and
     * becomes 10 once onModeChanged moves a page.
     */
    private int pageSize  = AppGlobals.tradePageSize;
    /**
     * Index of the first row requested, sent as field 1206; reset to 0 on every fresh query and
     * moved by onModeChanged.
     */
    int pageStart = 0;
    /**
     * pageStart of the previously shown page; onPacketReceived compares the two to decide between
     * loading more and scrolling back, then copies pageStart into it.
     */
    int lastPageStart = 0;
    /**
     * Read by queryHoldings and queryByCode: 1 picks service 12252, 2 picks 12254, and any other
     * value leaves the service id empty.
     */
    public int mode;//标识显示标的方式：1 融资，2 融券
    private byte dataType = 1;
    protected boolean autoRefresh = true;
    /**
     * Row count of the last parsed response; cancelOrder, cancelTransfer, showRowDetail and the
     * 502 swipe return at once while it is 0.
     */
    protected int recordCount = 0;
    protected int pendingCount = 0;
    /**
     * Total row count the server reports in field 1289, passed to table.setTotalRows.
     */
    protected int totalRecords = 0;
    /**
     * Grid of trimmed cell text for one response, recordCount rows by headers.length columns; a
     * cell whose read throws becomes "-".
     */
    public String[][] cellValues = null;
    /**
     * One colour per cell, same shape as cellValues, filled by fillCellData from the column index
     * only.
     */
    public int[][] cellColors = null;
    /**
     * Gate for runHistoryQuery. It is set on every tag 2 response before success is checked, and
     * also by onNetworkUnavailable. It is cleared when a history query goes out, so pressing Query
     * before an answer or a network failure does nothing.
     */
    boolean needRequery;
    /**
     * Set by the Query and code-input buttons; while it is true, an empty answer pops a dialog
     * instead of table text, and a one-row answer opens the detail screen. It is cleared once a
     * non-empty result is handled.
     */
    boolean showEmptyMessage;
    /**
     * Date range sent as fields 1022 and 1023 by sendHistoryQuery; initLayout and runHistoryQuery
     * take it as text from the edit fields.
     */
    String startDateValue, endDateValue;
    /** 开始日期 */
	EditText startDateEdit;
	/** 结束日期 */
	EditText endDateEdit;
	/** 查询按钮 */
	private Button queryButton;
	/** 融资、融券切换按钮所在的布局 */
	private LinearLayout resultLayout;
	/** 融资的按钮 */
	private Button marginButton;
	/** 融券的按钮 */
	private Button shortButton;
	/**
	 * Last successful query packet, stored after the table has been fed.
	 */
	protected TradePacket lastResult;
	TableLayoutTrade table;

	// 输入证券代码的布局和控件
	private LinearLayout inputCodeLayout;
	EditText inputCodeEdit;
	private Button inputCodeButton;
    /**
     * Server field key per column, parallel to headers: column j of every row is read from
     * fieldKeys[j], so it needs at least headers.length entries.
     */
    String[] fieldKeys;
    private String[] headers;
    /**
     * Per-row value of field 1800 from the last response; both cancel requests send it back as the
     * row id, and it is empty when it could not be read.
     */
    String[] rowIds;

	
	/**
	 * Date-picker state; months are zero-based as in Calendar and DatePicker, so updateStartDate
	 * and updateEndDate add 1 before formatting.
	 */
	int startYear, startMonth, startDay, endYear, endMonth, endDay;
	/**
	 * Stores the picked start date and writes it into startDateEdit; the query itself reads the
	 * field text only when Query is pressed.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateStartDate();
		}
	};

	/**
	 * Same as the start listener, for the end date and endDateEdit.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			updateEndDate();
		}
	};

	/**
	 * Set when onModeChanged runs, and cleared at the end of onPacketReceived when a tag 2 or 3
	 * response gets through its switch; the early returns leave it unchanged.
	 */
	private boolean busy = false;
	/**
	 * When 0, initLayout fills the date fields with TradeDict's month-ago and today values;
	 * otherwise it keeps the fields' current text.
	 */
	int datesSaved = 0;

	// 各查询界面的表头，TradeLogin 未下发时使用默认值
	private String[] fundHeaders = TradeLogin.f12133First == null ?new String[] { "资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏", "资金帐号", "币种" } : TradeLogin.f12133First;
	private String[] stockHeaders = TradeLogin.f12131First == null ?new String[] { "币种", "帐号类别", "交易所名称", "股东代码", "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息" } : TradeLogin.f12131First;
	private String[] orderHeaders = TradeLogin.f12139First == null ?new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", " 成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码", "可否撤单" } : TradeLogin.f12139First;
	private String[] dealHeaders = TradeLogin.f12143First == null ?new String[] { "证券名称", "证券代码", "买卖说明", "成交价格", "成交数量", "撤单数量", "成交金额", "委托时间", "成交时间", "委托编号", "成交编号", "撤单数量", "委托数量", "委托价格", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLogin.f12143First;
	private String[] capitalHeaders = TradeLogin.f12123First == null ?new String[] { "币种", "资金帐号", "维持担保比例", "总 资 产", "总负债", "资金余额", "可用资金", "资金可用数冻结数", "融券卖出资金", "融券卖出金额可用冻结", "担保证券市值 ", "应付融资款", "融资息费", "融资负债合计", "应付融券市值", "融券息费", "融券负债合计", "可取资金", "补仓金额", "授信额度", "授信可用额度", "融资授信额度", "融资可用额度 ", "融券授信额度", "融券可用额度", "总盈亏" } : TradeLogin.f12123First;
	private String[] cashFlowHeaders = TradeLogin.f12127First == null ? new String[] { "证券名称", "证券代码", "发生日期", "资金帐号", "币种", "委托编号", "交易所名称", "融资股份余额", "融资股份可用数", "应付融资款余额", "当前应付融资款", "融资预计利息", "融资未成交数量", "融资未成交金额", " 浮动盈亏" } : TradeLogin.f12127First;
	private String[] repayHeaders = TradeLogin.f12029First == null ? new String[] { "证券名称", "证券代码", "发生日期", "当前价", "最新市值", "融券成本", "浮动盈亏", "总盈亏", "应还券总量", "应还券当前量", "应还冻结量", "融券卖出资金当前余额", "融券卖出冻结资金 ", "股东代码", "资金帐号", "币种", "交易所名称", "委托编号" } : TradeLogin.f12029First;
	private String[] entrustListHeaders = TradeLogin.f12141First == null ? new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", "成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLogin.f12141First;
	private String[] collateralHeaders = TradeLogin.f12155First == null ? new String[] { "证券代码", "证券名称", "专户余券", "交易所名称" } : TradeLogin.f12155First;
	private String[] feeRateHeaders = TradeLogin.f12153First == null ? new String[] { "证券代码", "证券名称", "股票折算率", "融资保证金比例", "融券保证金比例", " 备注信息", "交易所名称" } : TradeLogin.f12153First;
	private String[] accountInfoHeaders = TradeLogin.f12253First == null ? new String[] { "证券代码", "证券名称", "专户余券", "融资允许", "融券允许", "融资保证金比例", "融券保证金比例", "交易所名称", "帐号类别" } : TradeLogin.f12253First;
	//融资标的
	private String[] marginTargetHeaders = TradeLogin.f12253First == null ? new String[] { "证券名称", "证券代码", "交易所名称", "所有融资最大金额", "个人融资最大金额", "融券状态", "融资状态", "融券保证金比例", "融资保证金比例", "当日融资状态", "备注信息" } : TradeLogin.f12253First;
	//融券标的
	private String[] shortTargetHeaders = TradeLogin.f12255First == null ?  new String[] { "证券名称", "证券代码", "交易所名称", "所有融券最大金额", "个人融券最大金额", "融券状态", "融资状态", "融券保证金比例", "融资保证金比例", "当日融券状态", "备注信息" } : TradeLogin.f12255First;

	// 与表头对应的字段编号
	private String[] fundKeys = TradeLogin.f12133Second == null ? new String[] { "1077", "1078", "1471", "1490", "1064", "1017", "1028" } : TradeLogin.f12133Second;
	private String[] holdingKeys = TradeLogin.f12131Second == null ? new String[]{"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062", "1064", "1231", "1065", "1181", "1560"} : TradeLogin.f12131Second;
	private String[] orderKeys = TradeLogin.f12139Second == null ? new String[]{"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214"} : TradeLogin.f12139Second;
	private String[] dealKeys = TradeLogin.f12143Second == null ? new String[] { "1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046", "1042", "1050", "1054", "1040", "1041", "1017", "1028", "1004", "1019" } : TradeLogin.f12143Second;
	/**
	 * The default list has 26 keys, one per default capital header, in the same order.
	 */
	private String[] capitalKeys = TradeLogin.f12123Second == null ? new String[]{"1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492", "1491", "1480", "1498",
			"1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505", "1506", "1475", "1476", "1485", "1486", "1467" } : TradeLogin.f12123Second;
	private String[] cashFlowKeys = TradeLogin.f12127Second == null ?  new String[]{ "1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510", "1511", "1512", "1513", "1514", "1478", "1064" } : TradeLogin.f12127Second;
	private String[] repayKeys = TradeLogin.f12029Second == null ? new String[] { "1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468", "1469", "1470", "1471", "1472", "1019", "1017", "1028", "1004", "1042" } : TradeLogin.f12029Second;
	private String[] entrustListKeys = TradeLogin.f12141Second == null ? new String[] { "1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019" } : TradeLogin.f12141Second;
	private String[] collateralKeys = TradeLogin.f12155Second == null ? new String[] { "1036", "1037", "1464", "1004" } : TradeLogin.f12155Second;
	private String[] feeKeys = TradeLogin.f12153Second == null ? new String[] { "1036", "1037", "1567", "1477", "1487", "1273" , "1004"} : TradeLogin.f12153Second;
	private String[] accountInfoKeys = TradeLogin.f12253Second == null ? new String[] { "1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021" } : TradeLogin.f12253Second;
	private String[] marginTargetKeys = TradeLogin.f12253Second == null ? new String[] { "1037", "1036","1004","1664", "1665", "1666", "1667", "1487", "1477", "1669", "1273" } : TradeLogin.f12253Second;
	private String[] shortTargetKeys = TradeLogin.f12255Second == null ? new String[] { "1037", "1036","1004","1662", "1663", "1666", "1667", "1487", "1477", "1668", "1273" } : TradeLogin.f12255Second;

	/**
	 * History marks 7001 to 7003 use these three pairs; 7004 uses cancelHeaders and cancelKeys
	 * below.
	 */
	private String[] orderHistoryHeaders = TradeLogin.f12145First == null ? new String[] { "证券代码", "证券名称", "买卖标志", "买卖说明", "状态说明", "委托价格", "委托数量", "成交数量"
			, "撤单数量", "股东代码", "委托日期", "委托时间" } :TradeLogin.f12145First;
	private String[] orderHistoryKeys = TradeLogin.f12145Second == null ? new String[] { "1036", "1037" , "1026"
			, "1027", "1043", "1041", "1040", "1047", "1054", "1019", "1038", "1039" } : TradeLogin.f12145Second;
	private String[] dealHistoryHeaders = TradeLogin.f12147First == null ? new String[] { "证券代码", "证券名称", "买卖标志", "买卖说明", "成交价格", "成交数量", "成交类型", "成交金额"
			, "币种", "成交日期", "成交时间", "成交编号", "股东代码", "交易所代码" } : TradeLogin.f12147First;
	private String[] dealHistoryKeys = TradeLogin.f12147Second == null ? new String[] { "1036", "1037", "1026", "1027", "1048"
			, "1047", "1294", "1049", "1028", "1045", "1046", "1050", "1019", "1003" }: TradeLogin.f12147Second;
	private String[] feeHistoryHeaders = TradeLogin.f12149First == null ? new String[] { "成交日期", "成交时间", "业务名称", "币种", "发生金额", "资金余额", "股东名称", "证券代码"
			, "证券名称", "成交价格", "成交数量", "成交金额", "手续费", "印花税", "过户费", "结算费", "交易规费", "证管费", "经手费", "交易所过户费","其它费" }: TradeLogin.f12149First;
	private String[] feeHistoryKeys = TradeLogin.f12149Second == null ? new String[] { "1045", "1046", "1083", "1311"
			, "1080", "1077", "1020", "1036", "1037", "1048", "1047", "1049", "1076", "1070"
			, "1067", "1069", "1341", "1342", "1343", "1344", "1345"}: TradeLogin.f12149Second;
	private String[] transferHeaders = TradeLogin.f12181First == null ? new String[] { "证券代码", "证券名称", "委托编号", "业务名称", "委托数量", "成交数量", "状态说明", "帐号类别"
			, "交易所名称", "股东代码", "转出资金帐号", "转入资金帐号" } : TradeLogin.f12181First;
	private String[] transferKeys = TradeLogin.f12181Second == null ? new String[] {"1036", "1037", "1042", "1083", "1040"
			, "1047", "1043", "1021", "1004", "1019", "1405", "1406"}: TradeLogin.f12181Second;

	/**
	 * These three pairs, used by marks 512, 513 and 7004, come from TradeLogin with no built-in
	 * default, so they are null unless TradeLogin has set them.
	 */
	private String[] debtHeaders = TradeLogin.f12323First;
	private String[] debtListKeys = TradeLogin.f12323Second;
	private String[] dueHeaders = TradeLogin.f12325First;
	private String[] dueKeys = TradeLogin.f12325Second;
	private String[] cancelHeaders = TradeLogin.f12321First;
	private String[] cancelKeys = TradeLogin.f12321Second;


	/**
	 * 融资
	 */
	final void showMarginTargets() {
		// Switches the 509 screen to financing targets: it shows the financing button pressed,
		// sets mode 1, swaps in the paired header and key arrays and rebuilds an empty table
		// header. It sends nothing, so callers follow it with a query.
		titleBar.setTitle("可融资标的");
		marginButton.setBackgroundResource(R.drawable.button_down);
		// Padding is set again after each background change because a new background resource can
		// replace the button's padding.
		marginButton.setPadding(10, 10, 10, 10);
		shortButton.setBackgroundResource(R.drawable.button_up);
		shortButton.setPadding(10, 10, 10, 10);
		mode = 1;
		headers = marginTargetHeaders;
		fieldKeys = marginTargetKeys;
		// Rows are cleared first so old rows are never shown under the new headers.
		table.clearRows();
		table.setHeaders(headers);
		table.clearEnabledFlags();
		table.setTitle(headers[0]);
		table.disableSorting();
	}

	/**
	 * 融券
	 */
	final void showShortTargets() {
		// Mirror of showMarginTargets for short-selling targets, setting mode 2.
		titleBar.setTitle("可融券标的");
		shortButton.setBackgroundResource(R.drawable.button_down);
		shortButton.setPadding(10, 10, 10, 10);
		marginButton.setBackgroundResource(R.drawable.button_up);
		marginButton.setPadding(10, 10, 10, 10);
		mode = 2;
		headers = shortTargetHeaders;
		fieldKeys = shortTargetKeys;
		table.clearRows();
		table.setHeaders(headers);
		table.clearEnabledFlags();
		table.setTitle(headers[0]);
		table.disableSorting();
	}

	/**
	 * Gives cell (i, j) the colour TradeDict.columnColor(j), so every row shares one colour per
	 * column; it covers recordCount rows and headers.length columns, which matches how
	 * onPacketReceived sizes cellColors.
	 */
	private void fillCellData() {
		for (int i = 0; i < recordCount; i++) {
			cellColors[i][0] = TradeDict.columnColor(0);
			for (int j = 1; j < headers.length; j++) {
				cellColors[i][j] = TradeDict.columnColor(j);
			}
		}
	}

	/**
	 * Reached only from onSwipeLeft for marks 401 and 511; an out-of-range selection returns
	 * without a dialog.
	 */
	private void confirmCancelOrder() {
		int i = table.getSelectedIndex();
		int len = table.getRowCount();
		if (i < 0 || i >= len) {
			return;
		}
		String[] fields = (String[]) table.getRows().get(i);

		// 弹出确认撤单对话框
		StringBuffer sb = new StringBuffer();

		// Finds the column fed by key 1042, which the dialog labels as the contract number, and
		// falls back to MarginArrays.blankField when the screen has no such column.
		int indexField = -1;
		int moneyLen = fieldKeys.length;
		for (int index = 0; index < moneyLen; index++) {
			if ("1042".equals(fieldKeys[index])) {
				indexField = index;
				break;
			}
		}
		String noStr = MarginArrays.blankField;
		if (indexField != -1) {
			noStr = fields[indexField];
		}
		sb.append("合 同 号: ").append(noStr);
		// The dialog lists the first six columns, so the screen's headers and row arrays need at
		// least six entries.
		int len2 = 6;
		for (int j = 0; j < len2; j++) {
			sb.append("\n").append(headers[j]).append(": ").append(fields[j]);
		}

		if (table == null || table.getRows() == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ifwantcancel)
				.setMessage(sb).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Mark 511 rows are sent through cancelTransfer; 401 rows go through cancelOrder.
				if (marginTradingMark == 511) {
					cancelTransfer();
				} else {
					cancelOrder();
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Builds the history request for marks 7001 to 7003, each with its own service id and extra
	 * fields, from the dates and paging state at call time. 7004 sends only the date range and
	 * field 1552, with no paging fields.
	 */
	final void sendHistoryQuery() {
		TradePacket pk = null;
		switch (marginTradingMark) {
			case 7001:
				pk = TradeDict.buildQuery("12144");
                pk.put("1022", startDateValue)
                        .put("1023", endDateValue)
                        .put("1206", pageStart)
                        .put("1277", pageSize)
                        .put("1026", "2")
                        .put("1552", "1");
				break;
            case 7002:
                pk = TradeDict.buildQuery("12146");
                pk.put("1022", startDateValue)
                        .put("1023", endDateValue)
                        .put("1206", pageStart)
                        .put("1277", pageSize)
                        .put("1026", "2")
                        .put("1552", "1");
				break;
            case 7003:
                pk = TradeDict.buildQuery("12148");
                pk.put("1022", startDateValue)
                        .put("1023", endDateValue)
                        .put("1206", pageStart)
                        .put("1277", pageSize)
                        .put("1028", 0)
                        .put("1026", "")
                        .put("1552", "1");
				break;
            case 7004:
                pk = TradeDict.buildQuery("12320");
                pk.put("1022", startDateValue)
                        .put("1023", endDateValue)
                        .put("1552", "1");
				break;
		}

		// Every request here is one TradePacket serialised into a one-element TradePacket2 array
		// and sent with 21000 and screenId; tag 2 is the case onPacketReceived handles as a query
		// result.
		TradePacket2[] reqs = {new TradePacket2(pk.toBytes())};

		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
	}

	/**
	 * Loads one page of targets from pageStart, for whichever of the two services the current mode
	 * selects.
	 */
	final void queryHoldings() {// 融资或融券标的查询
		String serviceID = "";
		switch (mode) {
			case 1:
				serviceID = "12252";
				break;
			case 2:
				serviceID = "12254";
				break;
		}
		TradePacket pk = TradeDict.buildQuery(serviceID);
		pk.put("1206", pageStart).put("1277", pageSize);

		TradePacket2[] reqs = {new TradePacket2(pk.toBytes())};

		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
	}

	/**
	 * Loads a page of the 511 list with field 1214 set to "1"; refreshAfterCancel calls it again
	 * after a transfer is cancelled.
	 */
	final void queryContracts() {
		TradePacket pk = TradeDict.buildQuery("12180");
		pk.put("1214", "1").put("1206", pageStart)
				.put("1277", pageSize);

		TradePacket2[] reqs = {new TradePacket2(pk.toBytes())};
		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
	}
	
	/**
	 * Loads a page of the 401 list; it is also the reload after a 401 cancel.
	 */
	final void queryDebtList() {
		TradePacket pk = TradeDict.buildQuery("12140");
		pk.put("1026", "2").put("1036", "").put("1206", pageStart)
				.put("1277", pageSize);
		
		TradePacket2[] reqs = { new TradePacket2(pk.toBytes()) };
		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
	}

	private void updateStartDate() {
		// Builds yyyyMMdd text: monthOfYear 0 and day 5 become "01" and "05", and padTwo leaves
		// four-digit years as they are.
		startDateEdit.setText(padTwo(startYear) + padTwo(startMonth + 1) + padTwo(startDay));
	}

	private void updateEndDate() {
		endDateEdit.setText(padTwo(endYear) + padTwo(endMonth + 1) + padTwo(endDay));
	}

	// 按输入的证券代码查询，只取第一条
	private void queryByCode(String code) {
		TradePacket pk;
		TradePacket2[] reqs;
		// Only marks 508, 509 and 510 show the code bar. Each sends the typed code as field 1036
		// with start 0 and size 1, so at most one row returns, and because showEmptyMessage is
		// set, a match opens the detail screen.
		switch (marginTradingMark) {
			case 508:
				pk = TradeDict.buildQuery("12154");
				pk.put("1036", code).put("1206", 0).put("1277", 1);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			// 509 follows the current financing/short toggle, like queryHoldings.
			case 509: {
				String serviceID = "";
				switch (mode) {
					case 1:
						serviceID = "12252";
						break;
					case 2:
						serviceID = "12254";
						break;
				}
				pk = TradeDict.buildQuery(serviceID);
				pk.put("1036", code).put("1206", 0).put("1277", 1);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			}
			case 510:
				pk = TradeDict.buildQuery("12152");
				pk.put("1036", code).put("1206", 0).put("1277", 1);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
		}
	}

	private void runHistoryQuery() {
		// Runs only while needRequery is set: it resets paging and the table, copies the dates
		// from the edit fields and sends the history request, then clears the flag until the next
		// response.
		if (needRequery) {
			pageStart = 0;
			lastPageStart = 0;
			table.clearRows();
			table.reset();
			table.postInvalidate();
			startDateValue = startDateEdit.getText().toString();
			endDateValue = endDateEdit.getText().toString();
			sendHistoryQuery();
			needRequery = false;
		}
	}

	// 撤单后重新查询
	private void refreshAfterCancel() {
		// Reloads from the first page after the user confirms a cancel result; for marks other
		// than 401 and 511 it only clears the table.
		pageStart = 0;
		lastPageStart = 0;
		table.clearRows();
		table.reset();
		table.postInvalidate();
		switch (marginTradingMark) {
			case 401:
				queryDebtList();
				break;
			case 511:
				queryContracts();
				break;
		}
	}

	private void cancelOrder() {
		// Cancels the selected 401 row. Values come from table.getSelectedRow() by field key, with
		// nulls turned into empty strings, so column order does not matter here.
		if (recordCount == 0) {
			return;
		}
		int selIndex = table.getSelectedIndex();
		int len = table.getRowCount();
		if (selIndex < 0 || selIndex >= len) {
			return;
		}
		table.getRows().get(selIndex);
		// Uses the row id stored for this row index from field 1800, or an empty string when there
		// is none.
		String rowId = rowIds != null && selIndex < rowIds.length ? rowIds[selIndex] : "";
		Hashtable rowData = table.getSelectedRow();
		String code = Functions.nullToEmpty((String) rowData.get("1036"));
		String name = Functions.nullToEmpty((String) rowData.get("1037"));
		String flag = Functions.nullToEmpty((String) rowData.get("1026"));
		String orderNo = Functions.nullToEmpty((String) rowData.get("1042"));
		String holderCode = Functions.nullToEmpty((String) rowData.get("1019"));
		String accountType = Functions.nullToEmpty((String) rowData.get("1021"));
		String exchange;
		// When the account type (1021) is empty, the exchange comes from the row's 1003 value;
		// otherwise it comes from TradeDict.exchangeFromAccountType. Only a null result falls back
		// to the holder code.
		if (accountType.length() == 0) {
			exchange = Functions.nullToEmpty((String) rowData.get("1003"));
		} else {
			exchange = TradeDict.exchangeFromAccountType(accountType);
		}
		String exchangeCode = exchange == null ? TradeDict.exchangeFromHolderCode(holderCode) : exchange;
		// Sent with tag 3, so onPacketReceived handles the answer as a cancel result.
		TradePacket pk = TradeDict.buildQuery("12136");
		pk.put("1212", "1").put("1036", code).put("1037", name).put("1026", flag).put("1042", orderNo)
				.put("1019", holderCode).put("1003", exchangeCode).put("1800", rowId);
		TradePacket2[] reqs = { new TradePacket2(pk.toBytes()) };
		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 3);
	}

	/**
	 * Cancels the selected 511 row; unlike cancelOrder it reads the row array by position, so it
	 * first scans fieldKeys for the index of each key it needs.
	 */
	private void cancelTransfer() {
		if (recordCount == 0) {
			return;
		}
		int selIndex = table.getSelectedIndex();
		int len = table.getRowCount();
		if (selIndex < 0 || selIndex >= len) {
			return;
		}
		String[] rowStr = (String[]) table.getRows().get(selIndex);
		String rowId = rowIds != null && selIndex < rowIds.length ? rowIds[selIndex] : "";
		int count = fieldKeys.length;
		int exchangeIndex = -1;
		int accountTypeIndex = -1;
		int holderIndex = -1;
		int orderNoIndex = -1;
		int flagIndex = -1;
		int nameIndex = -1;
		int codeIndex = -1;
		for (int i = 0; i < count; i++) {
			if (fieldKeys[i].equals("1036")) {
				codeIndex = i;
			} else if (fieldKeys[i].equals("1037")) {
				nameIndex = i;
			} else if (fieldKeys[i].equals("1026")) {
				flagIndex = i;
			} else if (fieldKeys[i].equals("1042")) {
				orderNoIndex = i;
			} else if (fieldKeys[i].equals("1019")) {
				holderIndex = i;
			} else if (fieldKeys[i].equals("1003")) {
				exchangeIndex = i;
			} else if (fieldKeys[i].equals("1021")) {
				accountTypeIndex = i;
			} else if (fieldKeys[i].equals("1003")) {
				exchangeIndex = i;
			}
		}
		// A key absent from fieldKeys gives MarginArrays.blankField for that value.
		String code = MarginArrays.blankField;
		if (codeIndex != -1) {
			code = rowStr[codeIndex];
		}
		String name = nameIndex != -1 ? rowStr[nameIndex] : MarginArrays.blankField;
		// The flag column holds display text, which TradeDict.getBusinessCode turns back into a
		// code before sending.
		String flag = flagIndex != -1 ? TradeDict.getBusinessCode(rowStr[flagIndex]) : MarginArrays.blankField;
		String orderNo = orderNoIndex != -1 ? rowStr[orderNoIndex] : MarginArrays.blankField;
		String holderCode = MarginArrays.blankField;
		if (holderIndex != -1) {
			holderCode = rowStr[holderIndex];
		}
		// Exchange precedence: the account-type column mapped through TradeDict, then the 1003
		// column, then a value derived from the holder code; the result is sent as field 1021.
		String exchangeCode = accountTypeIndex != -1 ? TradeDict.exchangeFromAccountType(rowStr[accountTypeIndex])
				: exchangeIndex != -1 ? rowStr[exchangeIndex] : TradeDict.exchangeFromHolderCode(holderCode);
		TradePacket pk = TradeDict.buildQuery("12182");
		pk.put("1212", "1").put("1036", code).put("1037", name).put("1026", flag).put("1042", orderNo)
				.put("1019", holderCode).put("1021", exchangeCode).put("1800", rowId);
		TradePacket2[] reqs = { new TradePacket2(pk.toBytes()) };
		sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 3);
	}

	/**
	 * 补前导零
	 */
	static String padTwo(int i) {
		// Values 0 to 9 get a leading zero, so 7 gives "07" while 12 stays "12".
		return i < 10 ? "0" + i : "" + i;
	}

	// 详细信息页面
	private void showRowDetail(int selIndex) {
		// Opens TradeText with one "header: value" line per cell of the selected row, showing null
		// cells as "-"; the row may not have more cells than there are headers.
		if (recordCount == 0) {
			return;
		}
		int len = table.getRowCount();
		if (selIndex < 0 || selIndex >= len) {
			return;
		}
		String[] rowStr = (String[]) table.getRows().get(selIndex);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rowStr.length; i++) {
			String tmpStr = rowStr[i] == null ? "-" : rowStr[i];
			sb.append("\n").append(headers[i]).append(": ").append(tmpStr);
		}

		Bundle extras = new Bundle();
		extras.putString("str", sb.toString());
		startScreenWithExtras(TradeText.class, extras);
	}

	private void sendQueryForMark(int marginTradingMark) {
		TradePacket pk;
		TradePacket2[] reqs;
		// Central request dispatch, used at start-up and by paging. Marks 501, 505, 512 and 513
		// send no paging fields, so a page move re-sends the same request; the others use the
		// current pageStart and pageSize.
		switch (marginTradingMark) {
			case 401:
				queryDebtList();
				break;
			case 501:
				pk = TradeDict.buildQuery("12132");
				pk.put("1028", "0");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 502:
				pk = TradeDict.buildQuery("12130");
				pk.put("1019", "").put("1036", "").put("1206", pageStart).put("1277",
                        pageSize);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 503:
				pk = TradeDict.buildQuery("12138");
				pk.put("1206", pageStart).put("1277", pageSize)
						.put("1036", "").put("1026", "2");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 504:
				pk = TradeDict.buildQuery("12142");
				pk.put("1206", pageStart).put("1277", pageSize)
						.put("1217", "1").put("1036", "").put("1026", "2");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 505:
				pk = TradeDict.buildQuery("12122");
				pk.put("1028", "0");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 506:
				pk = TradeDict.buildQuery("12126");
				pk.put("1206", pageStart).put("1277", pageSize)
						.put("1028", "0");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 507:
				pk = TradeDict.buildQuery("12028");
				pk.put("1019", "").put("1036", "")
						.put("1206", pageStart).put("1277", pageSize);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 508:
				pk = TradeDict.buildQuery("12154");
				pk.put("1206", pageStart).put("1277", pageSize);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 509:
				queryHoldings();
				break;
			case 510:
				pk = TradeDict.buildQuery("12152");
				pk.put("1206", pageStart).put("1277", pageSize);
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 511:
				queryContracts();
				break;
			case 512:
				pk = TradeDict.buildQuery("12322");
				pk.put("1036", "");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 513:
				pk = TradeDict.buildQuery("12324");
				pk.put("1036", "");
				reqs = new TradePacket2[] { new TradePacket2(pk.toBytes()) };
				sendRequestWithDialog(new RequestPacket(reqs, 21000, screenId), 2);
				break;
			case 7001:
			case 7002:
			case 7003:
			case 7004:
				sendHistoryQuery();
				break;
		}

	}
	
	@Override
	public final void initLayout() {
		// The intent must carry extras; a missing margin_trading_mark reads as 0, which no case
		// below lists.
		marginTradingMark = getIntent().getExtras().getInt("margin_trading_mark");
		switch (marginTradingMark) {
			case 401: {
				headers = entrustListHeaders;
				break;
			}
			case 501: {
				headers = fundHeaders;
				break;
			}
			case 502: {
				headers = stockHeaders;
				break;
			}
			case 503: {
				headers = orderHeaders;
				break;
			}
			case 504: {
				headers = dealHeaders;
				break;
			}
			case 505: {
				headers = capitalHeaders;
				break;
			}
			case 506: {
				headers = cashFlowHeaders;
				break;
			}
			case 507: {
				headers = repayHeaders;
				break;
			}
			case 508: {
				headers = collateralHeaders;
				break;
			}
			case 509: {
				headers = accountInfoHeaders;
				break;
			}
			case 510: {
				headers = feeRateHeaders;
				break;
			}
			case 511: {
				headers = transferHeaders;
				break;
			}
			case 512: {
				headers = debtHeaders;
				break;
			}
			case 513: {
				headers = dueHeaders;
				break;
			}
			case 7001: {
				headers = orderHistoryHeaders;
				break;
			}
			case 7002: {
				headers = dealHistoryHeaders;
				break;
			}
			case 7003: {
				headers = feeHistoryHeaders;
				break;
			}
			case 7004: {
				headers = cancelHeaders;
				break;
			}
			default:
				headers = null;
				break;
		}
		// A second switch over the same marks gives each screen the key array that matches its
		// header array.
		switch (marginTradingMark) {
			case 401:
				fieldKeys = entrustListKeys;
				break;
			case 501:
				fieldKeys = fundKeys;
				break;
			case 502:
				fieldKeys = holdingKeys;
				break;
			case 503:
				fieldKeys = orderKeys;
				break;
			case 504:
				fieldKeys = dealKeys;
				break;
			case 505:
				fieldKeys = capitalKeys;
				break;
			case 506:
				fieldKeys = cashFlowKeys;
				break;
			case 507:
				fieldKeys = repayKeys;
				break;
			case 508:
				fieldKeys = collateralKeys;
				break;
			case 509:
				fieldKeys = accountInfoKeys;
				break;
			case 510:
				fieldKeys = feeKeys;
				break;
			case 511:
				fieldKeys = transferKeys;
				break;
			case 512:
				fieldKeys = debtListKeys;
				break;
			case 513:
				fieldKeys = dueKeys;
				break;
			case 7001:
				fieldKeys = orderHistoryKeys;
				break;
			case 7002:
				fieldKeys = dealHistoryKeys;
				break;
			case 7003:
				fieldKeys = feeHistoryKeys;
				break;
			case 7004:
				fieldKeys = cancelKeys;
				break;
			default:
				fieldKeys = null;
				break;
		}
		setContentView(R.layout.trade_marginquiry);
		// 标题栏
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		String titleName = MarginArrays.getTitle(marginTradingMark);
		titleBar.setTitle(titleName);
		historySelect = (TableLayout) findViewById(R.id.history_select);
		startDateEdit = (EditText) findViewById(R.id.startdate_et);
		endDateEdit = (EditText) findViewById(R.id.enddate_et);
		queryButton = (Button) findViewById(R.id.query_btn);
		// 融资、融券切换按钮
		resultLayout = (LinearLayout) findViewById(R.id.biao);
		marginButton = (Button) findViewById(R.id.rongzi);
		shortButton = (Button) findViewById(R.id.rongquan);
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		// The table is built from the chosen headers before any data arrives, so headers must be
		// non-null here, which only the listed marks provide.
		table.setHeaders(headers);
		table.clearEnabledFlags();
		table.setTitle(headers[0]);
		table.disableSorting();

		// 输入证券代码的布局
		inputCodeLayout = (LinearLayout) findViewById(R.id.InputCode);
		inputCodeEdit = (EditText) findViewById(R.id.InputCodeEdt);
		inputCodeButton = (Button) findViewById(R.id.InputCodeBtn);
		// 查询历史的初始化
		switch (marginTradingMark) {
			case 7001:
			case 7002:
			case 7003:
			case 7004: {
				// Only the history marks show the date bar and get date and Query listeners.
				historySelect.setVisibility(View.VISIBLE);
				if (datesSaved == 0) {// 没有保存的日期时使用默认日期
					startDateValue = TradeDict.getMonthAgoDate();
					endDateValue = TradeDict.getToday();
					startDateEdit.setText(startDateValue);
					endDateEdit.setText(endDateValue);
				} else {
					startDateValue = startDateEdit.getText().toString();
					endDateValue = endDateEdit.getText().toString();
				}

				startDateEdit.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(View v) {
						// Android builds managed dialog 0 through onCreateDialog on first use and
						// reuses it afterwards.
						showDialog(0);
					}
				});
				// 结束日期 ，点击
				endDateEdit.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(View v) {
						showDialog(1);
					}
				});// 查询按钮的事件监听
				queryButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Set first, so the answer to this query is reported in a dialog when
						// empty and opens the detail screen when it has one row.
						showEmptyMessage = true;
						runHistoryQuery();
					}
				});
				// Seeds the start picker from the field, which must hold 8-digit yyyyMMdd text;
				// the month is made zero-based, so characters "03" at positions 4 and 5 give
				// startMonth 2.
				startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4)).intValue();
				startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
				startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8)).intValue();

				// The end picker starts at today's calendar date rather than at the end field's
				// text.
				Calendar calendar = Calendar.getInstance();
				endYear = calendar.get(Calendar.YEAR);
				endMonth = calendar.get(Calendar.MONTH);
				endDay = calendar.get(Calendar.DAY_OF_MONTH);
				break;
			}
		}
		// 融资标的和融券标的的初始化
		switch (marginTradingMark) {
			case 509: {
				mode = 1;
				// The "Biao" extra overrides the default mode 1 when present; a value other than 1
				// or 2 skips both setup calls, leaving the account-info headers in place.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					int biao = extras.getInt("Biao", -1);
					if (biao != -1) {
						mode = biao;
					}
				}
				if (mode == 1) {// 融资
					showMarginTargets();
				} else if (mode == 2) {// 融券
					showShortTargets();
				}
				resultLayout.setVisibility(View.VISIBLE);
				marginButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each toggle restarts at the first page, then swaps arrays and requests.
						pageStart = 0;
						lastPageStart = 0;
						showMarginTargets();
						queryHoldings();
					}
				});
				shortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pageStart = 0;
						lastPageStart = 0;
						showShortTargets();
						queryHoldings();
					}
				});
				break;
			}

		}

		// 输入框部分的按钮点击事件
		switch (marginTradingMark) {
			case 508:
			case 509:
			case 510: {
				// The code bar is shown for marks 508, 509 and 510, the same marks queryByCode
				// handles.
				inputCodeLayout.setVisibility(View.VISIBLE);
				inputCodeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showEmptyMessage = true;
						queryByCode(inputCodeEdit.getText().toString());
					}
				});
				break;
			}
		}

		// First request, sent once the layout and listeners are in place.
		sendQueryForMark(marginTradingMark);
	}


	@Override
	public final void onOptionItem(int mid) {

	}

	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	@Override
	public final void onTapEvent(MotionEvent event) {

	}

	@Override
	public final void onPacketReceived(NetworkResponse packet) {
		TableLayoutTrade.noOpStatic();
		TradePacket2[] reqs = packet.getTradePackets();
		// Responses with code -1369 are dropped without any message.
		if (packet.getCode() == -1369) {
			return;
		}
		// A response with no trade packets is reported as a connection failure.
		if (reqs == null) {
			showAlertDialog("　　连接失败，请重试!");
			return;
		}
		switch (packet.getCode()) {
			case 2: {// 查询
				// Re-enables the history Query button whatever the outcome of this response.
				needRequery = true;
				if (reqs == null) {
					showAlertDialog("　　连接失败，请重试!");
					return;
				}
				// Only the first packet of the response is parsed.
				TradePacket updatePacket = TradePacket.parse(reqs[0].getData());
				if (!updatePacket.isSuccess()) {
					showAlertDialog(updatePacket.getMessage());
					return;
				}

				recordCount = updatePacket.getRowCount();
				// An empty page ends here without adding rows; with showEmptyMessage set the user
				// gets a dialog, otherwise the table shows its empty text.
				if (recordCount == 0) {
					if (showEmptyMessage) {
						showAlertDialog("无记录");
					} else {
						TableLayoutTrade.noOpStatic();
						table.setEmptyText("-无记录-");
						table.postInvalidate();
					}
					return;
				}
				rowIds = new String[recordCount];
				cellValues = new String[recordCount][headers.length];
				cellColors = new int[recordCount][headers.length];

				// 拼接全部数据，单条记录时直接显示
				StringBuilder sb = new StringBuilder();
				if (recordCount > 0) {
					String value;

					// Field 1289 holds the server's total row count.
					totalRecords = updatePacket.getInt("1289");
					cellValues = new String[recordCount][headers.length];
					for (int i = 0; i < recordCount; i++) {
						for (int j = 0; j < headers.length; j++) {
							try {
								// Column j of row i reads key fieldKeys[j]; if reading or trimming
								// throws, the cell is "-".
								cellValues[i][j] = updatePacket.getString(i, fieldKeys[j]).trim();
							} catch (Exception e) {
								cellValues[i][j] = "-";
							}
							value = cellValues[i][j];
							if (fieldKeys[j].equals("1021")) {
								TradeDict.getAccountTypeName(value);
							}
							// sb collects every row as "header:\tvalue" lines; it is used only
							// when exactly one row came back and showEmptyMessage is set.
							sb.append(headers[j]).append(":\t").append(cellValues[i][j]).append("\n");

							try {
								rowIds[i] = updatePacket.getString(i, "1800").trim();
							} catch (Exception e) {
								rowIds[i] = "";
							}
						}
					}

					if (showEmptyMessage) {
						// A single match from a button-driven query skips the table and opens
						// TradeText with that text.
						if (recordCount == 1) {
							showEmptyMessage = false;
							String str = sb.toString();
							Bundle extras = new Bundle();
							extras.putString("str", str);
							startScreenWithExtras(TradeText.class, extras);
							return;
						}
						// A multi-row answer to a button-driven query replaces what the table
						// showed, restarting paging at 0 before the rows are added.
						pageStart = 0;
						lastPageStart = 0;
						table.clearRows();
						table.reset();
						table.postInvalidate();
						showEmptyMessage = false;
					}

					lastResult = updatePacket;
					// 填充单元格数据
					fillCellData();
					// The table receives the total count, the first row index of this page, the
					// column keys, the rows with colours and the raw packet, in that order.
					table.setTotalRows(totalRecords);
					table.setPendingFirstRow(pageStart);
					table.setColumnKeys(fieldKeys);
					table.addRows(cellValues,	cellColors);
					table.addResult(updatePacket);
					table.clearLoading();
					// When pageStart is above lastPageStart, the move was forward, and once the
					// table holds 50 or more rows it calls loadMoreIfNeeded; a lower pageStart
					// scrolls back. Example: lastPageStart 40 and pageStart 50 with 60 rows held
					// calls loadMoreIfNeeded.
					if (pageStart != lastPageStart) {
						if (pageStart > lastPageStart) {
							if (table.getRowCount() >= 50) {
								table.loadMoreIfNeeded();
							}
						} else {
							table.scrollToPrevious();
						}
					}
					lastPageStart = pageStart;
				}
				break;
			}

			// Cancel results show the text in field 1208 of the first row, and pressing OK reloads
			// the list through refreshAfterCancel; dismissing the dialog any other way does not
			// reload.
			case 3: {// 撤单
				if (reqs == null) {
					showAlertDialog("　　连接失败，请重试!");
					return;
				}
				TradePacket updatePacket = TradePacket.parse(reqs[0].getData());
				if (!updatePacket.isSuccess()) {
					showAlertDialog(updatePacket.getMessage());
					return;
				}
				recordCount = updatePacket.getRowCount();
				if (recordCount == 0) {
					table.setEmptyText("-无记录-");
					table.postInvalidate();
					return;
				}
				String msg = updatePacket.getString(0, "1208");

				new AlertDialog.Builder(this).setTitle("撤单").setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								refreshAfterCancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

					}
				}).show();
				break;
			}
		}
		busy = false;
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void releaseResources() {

	}

	@Override
	public final void onSwipeLeft() {
		// A left swipe is the row action: cancel for 401 and 511, opening MarEntrust for a 502
		// holding, and the detail screen for every other mark.
		switch (marginTradingMark) {
			case 401:
			case 511: {
				confirmCancelOrder();
				break;
			}
			case 502: {
				if (recordCount == 0) {
					return;
				}
				int selIndex = table.getSelectedIndex();
				int len = table.getRowCount();
				if (selIndex < 0 || selIndex >= len) {
					return;
				}
				String[] rowStr = (String[]) table.getRows().get(selIndex);

				// Locates the code (1036) and holder (1019) columns; if either is missing or lies
				// beyond the row, nothing opens.
				int j = fieldKeys.length;
				int m = -1;
				int n = -1;
				for (int i = 0; i < j; i++) {
					if (fieldKeys[i].equals("1036")) {
						m = i;
					} else if (fieldKeys[i].equals("1019")) {
						n = i;
					}
				}

				if (m == -1 || n == -1 || m >= rowStr.length || n >= rowStr.length) {
					return;
				}
				String scode = rowStr[m];
				String saccount = rowStr[n];

				Bundle extras3 = new Bundle();
				extras3.putInt("screenId", 1);
				extras3.putString("scode", scode);
				extras3.putString("saccount", saccount);
				// The new screen starts as screenId 1 with mark 102 and carries the row's code and
				// holder code.
				extras3.putInt("margin_trading_mark", 102);
				startScreenWithExtras(MarEntrust.class, extras3);

				break;
			}
			default :
				showRowDetail(table.getSelectedIndex());
				break;
		}

	}

	@Override
	public final void onNetworkUnavailable() {
		// Marks the history query as resendable, so Query works again after a failed request.
		if (!needRequery) {
			needRequery = true;
		}
	}

	@Override
	public final boolean isLoginRequired() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	// 2 向前翻页，3 向后翻页
	@Override
	public final void onModeChanged(int modeFlag) {
		// Mode 2 pages back: the new start is pageSize rows before the first visible row, clamped
		// at 0, so first visible 25 gives 15 and first visible 8 gives 0. Nothing is sent when
		// pageStart is already 0.
		if (modeFlag == 2) {
			if (pageStart != 0) {
				unregisterRequest(pendingRequest);
				pageSize = 10;
				pageStart = table.getFirstVisibleIndex()
						- pageSize > 0 ? table.getFirstVisibleIndex()
						- pageSize : 0;
				sendQueryForMark(marginTradingMark);
			}
		} else if (modeFlag == 3) {
			// Mode 3 pages forward from the row after the last visible one, and only while the
			// table reports more rows; last visible 19 gives pageStart 20.
			if (table.getRows() != null && table.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				pageStart = table.getLastVisibleIndex() + 1;
				pageSize = 10;
				sendQueryForMark(marginTradingMark);
			}
		}
		busy = true;
	}

	/**
	 * Picks one of three date messages: 0 when both dates are missing, 1 when a date is
	 * incomplete, and any other value when the start is later than the end.
	 */
	public final void showDateError(int i) {
		if (i == 0)
			showAlertDialog("　　起始日期和结束日期都必须填写。");
		else if (i == 1)
			showAlertDialog("　　起始日期、结束日期未填写完整。");
		else
			showAlertDialog("　　起始日期,不能比结束日期晚。");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids match showDialog(0) and showDialog(1) in initLayout; each picker opens on the stored
		// year, month and day, and any other id returns null.
		switch (id) {
			case 0:
				DatePickerDialog dlg1 = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
				dlg1.setTitle("请选择开始日期");
				return dlg1;
			case 1:
				DatePickerDialog dlg2 = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
				dlg2.setTitle("请选择结束日期");
				return dlg2;
		}
		return null;
	}

}
