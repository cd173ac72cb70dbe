/*
 * Shows a paged table of trade query results for the function chosen by the "id_Mark" extra, and
 * lets the user act on a selected row. initLayout maps idMark to parallel column-title and
 * field-key arrays and wires the views. onResume clears the table and sends either the query or,
 * for 12382, a permission check first. onPacketReceived dispatches on the response code: 2 fills
 * table rows, 1 reports an action's result and sets dataChanged so initData queries again, and 3
 * either queries or blocks the screen. A left swipe opens a confirm dialog, the options menu or a
 * detail screen, and onModeChanged re-queries another page by moving pageIndex.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class CashBaoQuirys extends WindowsManager {
	/**
	 * Starts at the global trade page size; onModeChanged replaces it with 10 whenever it requests
	 * another page.
	 */
	private int pageSize = AppGlobals.tradePageSize;
	/**
	 * Row offset sent as field 1206 for 12454 queries; lastPageIndex keeps the offset of the last
	 * applied result so the scroll direction can be chosen.
	 */
	private int pageIndex = 0;
	private int lastPageIndex = 0;
	private TableLayoutTrade entrustTable;
	private TableLayout historySelect;
	private Button queryBtn;
	private CustomTitle titleBar;
	EditText startDateEt;
	EditText endDateEt;
	private boolean queried;
	private String startDate;
	private String endDate;
	private byte mode = 1;
	/**
	 * Month fields are zero-based, as DatePickerDialog uses them, which is why the text helpers
	 * add one.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	/**
	 * Selects the query function id, the column set and the swipe behaviour; it stays 0 without
	 * extras, which gives the single fallback column.
	 */
	int idMark = 0;
	/**
	 * Read from "mark_trade"; when it is positive, handleConfirm and onSwipeLeft check it before
	 * idMark.
	 */
	protected int tradeMark;
	private String[] columnTitles = CashBaoArrays.firstNames;
	private String[] columnKeys = CashBaoArrays.firstValues;
	protected boolean initialized = true;
	protected TradePacket lastPacket;
	/**
	 * Row count of the latest parsed query result; getSelectedRow returns null while it is zero.
	 */
	protected int rowCount = 0;
	protected int lastRow = 0;
	protected int totalCount = 0;
	/**
	 * Set by getSelectedRow from stockCodes and sent as field 1800 by the 12300 confirm action.
	 */
	String selectedStockCode;
	/**
	 * rowData and rowColors are sized rowCount by columnTitles.length for each result page.
	 */
	public String[][] rowData = null;
	public int[][] rowColors = null;
	/**
	 * Field 1800 of each row in the latest response, indexed like the table rows.
	 */
	private String[] stockCodes;
	private String nameMark;

	private Button reserveBtn;
	/**
	 * Read from "flag_opreate"; the value 1 turns on the action paths for 12300 and 12314.
	 */
	private int operateFlag;
	private int reserved = 0;

	/**
	 * Set after a successful action reply; initData then sends the query again and clears it.
	 */
	private boolean dataChanged = false;
	private boolean historyMark = false;
	/**
	 * onResume sends the 12448 permission check for 12382 only while this is false.
	 */
	private boolean signRequested = false;
	private DatePickerDialog.OnDateSetListener startDateListener = new CashBaoStartDateListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new CashBaoEndDateListener(this);

	/**
	 * Builds the query packet for idMark, adds per-function fields and sends it tagged 2, the code
	 * that onPacketReceived treats as table data.
	 */
	private void sendQuery() {
		TradePacket tradePacket = TradeDict.buildQuery(String.valueOf(idMark));
		tradePacket = addQueryFields(tradePacket);
		TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
		sendRequestWithDialog(new RequestPacket(packets, 21000, screenId), 2);
	}

	/**
	 * Writes year, month and day as one string. For example, startMonth 0 and startDay 5 become
	 * "01" and "05", and the year passes through unchanged because it is at least 10.
	 */
	static void updateStartDateText(CashBaoQuirys screen) {
		screen.startDateEt.setText(new StringBuilder().append(twoDigits(screen.startYear))
				.append(twoDigits(screen.startMonth + 1)).append(twoDigits(screen.startDay)));
	}

	static void updateEndDateText(CashBaoQuirys screen) {
		screen.endDateEt.setText(new StringBuilder().append(twoDigits(screen.endYear))
				.append(twoDigits(screen.endMonth + 1)).append(twoDigits(screen.endDay)));
	}

	// Runs the action confirmed in the dialog for the selected row
	static void handleConfirm(CashBaoQuirys screen, Object item) {
		// A positive tradeMark takes precedence over idMark; only 12316 is handled there, so any
		// other positive value sends nothing.
		if (screen.tradeMark > 0) {
			switch (screen.tradeMark) {
			case 12316: {
				// Copies fields 1090, 1115 and 1800 from the row; a missing field is sent as an
				// empty string.
				Hashtable hashtable = (Hashtable) item;
				String[] keys = { "1090", "1115", "1800" };
				TradePacket tradePacket = TradeDict.buildQuery(String.valueOf(12316));
				for (int i = 0; i < keys.length; i++) {
					String value = Functions.nullToEmpty((String) hashtable.get(keys[i]));
					tradePacket.put(keys[i], value);
				}
				TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
				// Tagged 1, so the reply arrives in the action branch of onPacketReceived, which
				// shows its message and schedules a refresh.
				screen.sendRequestWithDialog(new RequestPacket(packets, 21000, screen.screenId), 1);
				break;
			}
			}
		} else {
			switch (screen.idMark) {
			// Answers with function 12306. Field 1800 comes from selectedStockCode, captured by
			// the last getSelectedRow call, not from the row hashtable.
			case 12300: {
				Hashtable hashtable = (Hashtable) item;
				String productName = Functions.nullToEmpty((String) hashtable.get("1090"));
				String code = Functions.nullToEmpty(screen.selectedStockCode);
				String value1042 = Functions.nullToEmpty((String) hashtable.get("1042"));
				TradePacket tradePacket = TradeDict.buildQuery(String.valueOf(12306)).put("1042", value1042)
						.put("1090", productName).put("1800", code);
				TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
				screen.sendRequestWithDialog(new RequestPacket(packets, 21000, screen.screenId), 1);
				break;
			}
			// Answers with function 12312, fixes 1026 to "2" and copies five fields from the row.
			case 12314: {
				Hashtable hashtable = (Hashtable) item;
				String value1192 = Functions.nullToEmpty((String) hashtable.get("1192"));
				String value1090 = Functions.nullToEmpty((String) hashtable.get("1090"));
				String value1800 = Functions.nullToEmpty((String) hashtable.get("1800"));
				String value1287 = Functions.nullToEmpty((String) hashtable.get("1287"));
				String value1186 = Functions.nullToEmpty((String) hashtable.get("1186"));
				TradePacket tradePacket = TradeDict.buildQuery(String.valueOf(12312)).put("1026", "2")
						.put("1287", value1287).put("1192", value1192).put("1090", value1090)
						.put("1186", value1186).put("1800", value1800);
				TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
				screen.sendRequestWithDialog(new RequestPacket(packets, 21000, screen.screenId), 1);
				break;
			}
			// No request is sent here. The row must not already be signed (1863 is "1") and must
			// allow signing (1871 is "0" blocks it) before the electronic-sign screen opens.
			case 12376:
			case 12382: {
				Hashtable hashtable = (Hashtable) item;
				if (Functions.nullToEmpty((String) hashtable.get("1863")).equals("1")) {
					screen.showAlertDialog("\t\t已签署");
					// break leaves the switch, so after either alert nothing else runs.
					break;
				}
				if (Functions.nullToEmpty((String) hashtable.get("1871")).equals("0")) {
					screen.showAlertDialog("不允许签约");
					break;
				}
				String accountType = Functions.nullToEmpty((String) hashtable.get("1021"));
				hashtable.get("1862");
				hashtable.get("1043");
				String signType = Functions.nullToEmpty((String) hashtable.get("1819"));
				String fundCode = Functions.nullToEmpty((String) hashtable.get("1090"));
				String fundCompany = Functions.nullToEmpty((String) hashtable.get("1115"));
				String protocol = Functions.nullToEmpty((String) hashtable.get("1864"));
				String promptText = Functions.nullToEmpty((String) hashtable.get("1865"));
				hashtable.get("1866");
				String document = Functions.nullToEmpty((String) hashtable.get("1867"));
				String callArg = Functions.nullToEmpty((String) hashtable.get("1800"));
				// The extras carry idMark plus the row's fund code, company, document, 1800
				// argument, protocol, prompt, sign type and account type under "id_" keys.
				Bundle bundle = new Bundle();
				bundle.putInt("id_Mark", screen.idMark);
				bundle.putString("id_fundcode", fundCode);
				bundle.putString("id_fundcompany", fundCompany);
				bundle.putString("id_document", document);
				bundle.putString("id_callARG", callArg);
				bundle.putString("id_protocol", protocol);
				bundle.putString("id_prompttext", promptText);
				bundle.putString("id_signtype", signType);
				bundle.putString("id_accounttype", accountType);
				screen.startScreenWithExtras(CashBaoElectronSign.class, bundle);
				break;
			}
			// Sends function 12008 with only field 1800 from the row.
			case 12520: {
				Hashtable hashtable = (Hashtable) item;
				String callArg = Functions.nullToEmpty((String) hashtable.get("1800"));
				TradePacket tradePacket = TradeDict.buildQuery(String.valueOf(12008)).put("1800", callArg);
				TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
				screen.sendRequestWithDialog(new RequestPacket(packets, 21000, screen.screenId), 1);
				break;
			}
			}
		}
	}

	/**
	 * handleConfirm casts its item to Hashtable, so callers here pass the table's selected-row
	 * Hashtable.
	 */
	private void showConfirmDialog(String title, String message, String positiveLabel, Object item) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positiveLabel, new CashBaoRetryListener2(this, item))
				.setNegativeButton(R.string.cancel, new CashBaoDismissListener(this)).show();
	}

	/**
	 * Opens the reserve screen in mode 0 with the new-withdrawal title.
	 */
	static void openNewReserve(CashBaoQuirys screen) {
		Bundle bundle = new Bundle();
		bundle.putInt("id_Mark", 0);
		bundle.putString("name_Mark", "新增预约取款");
		screen.startScreenWithExtras(CashBaoReserve.class, bundle);
	}

	// 给查询请求添加额外的查询字段
	protected TradePacket addQueryFields(TradePacket packet) {
		switch (idMark) {
		// 12376 queries add field 1026 as an empty string; ids with no case here are sent
		// unchanged.
		case 12376:
			packet.put("1026", "");
			break;
		case 12454:
			// Each 12454 query resets both dates to TradeDict.getToday(), then adds paging through
			// 1206 (offset) and 1277 (size).
			startDate = TradeDict.getToday();
			endDate = TradeDict.getToday();
			packet.put("1022", startDate);
			packet.put("1023", endDate);
				packet.put("1206", pageIndex);
				packet.put("1277", pageSize);
			packet.put("1214", "");
			break;
		}
		return packet;
	}

	@Override
	public final void initLayout() {
		// Without extras idMark and tradeMark stay 0, so the fallback column and the default swipe
		// behaviour apply.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idMark = bundle.getInt("id_Mark");
			nameMark = bundle.getString("name_Mark");
			historyMark = bundle.getBoolean("History_Mark", false);
			operateFlag = bundle.getInt("flag_opreate", 0);
			tradeMark = bundle.getInt("mark_trade");
		}

		// Any id not listed falls to the single-column fallback below.
		switch (idMark) {
		case 12292:
			columnTitles = CashBaoArrays.firstNames;
			break;
		case 12294:
			columnTitles = CashBaoArrays.secondNames;
			break;
		case 12298:
			columnTitles = CashBaoArrays.thirdNames;
			break;
		case 12300:
			columnTitles = CashBaoArrays.fourthNames;
			break;
		case 12302:
			columnTitles = CashBaoArrays.fifthNames;
			break;
		case 12310:
			columnTitles = CashBaoArrays.sixthNames;
			break;
		case 12314:
			columnTitles = CashBaoArrays.seventhNames;
			break;
		case 12316:
			columnTitles = CashBaoArrays.eighthNames;
			break;
		case 12318:
			columnTitles = CashBaoArrays.ninthNames;
			break;
		case 12376:
			columnTitles = CashBaoArrays.eleventhNames;
			break;
		case 12382:
			columnTitles = CashBaoArrays.tenthNames;
			break;
		case 12454:
			columnTitles = CashBaoArrays.twelfthNames;
			break;
		case 12456:
			columnTitles = CashBaoArrays.thirteenthNames;
			break;
		case 12520:
			columnTitles = CashBaoArrays.fourteenthNames;
			break;
		default:
			columnTitles = null;
			break;
		}
		if (columnTitles == null) {
			columnTitles = new String[] { "证券代码*" };
		}
		// This switch must mirror the titles switch. onPacketReceived reads columnKeys at every
		// columnTitles index, and showActionDialog reads columnTitles at every columnKeys index,
		// so each pair needs equal length.
		switch (idMark) {
		case 12292:
			columnKeys = CashBaoArrays.firstValues;
			break;
		case 12294:
			columnKeys = CashBaoArrays.secondValues;
			break;
		case 12298:
			columnKeys = CashBaoArrays.thirdValues;
			break;
		case 12300:
			columnKeys = CashBaoArrays.fourthValues;
			break;
		case 12302:
			columnKeys = CashBaoArrays.fifthValues;
			break;
		case 12310:
			columnKeys = CashBaoArrays.sixthValues;
			break;
		case 12314:
			columnKeys = CashBaoArrays.seventhValues;
			break;
		case 12316:
			columnKeys = CashBaoArrays.eighthValues;
			break;
		case 12318:
			columnKeys = CashBaoArrays.ninthValues;
			break;
		case 12376:
			columnKeys = CashBaoArrays.eleventhValues;
			break;
		case 12382:
			columnKeys = CashBaoArrays.tenthValues;
			break;
		case 12454:
			columnKeys = CashBaoArrays.twelfthValues;
			break;
		case 12456:
			columnKeys = CashBaoArrays.thirteenthValues;
			break;
		case 12520:
			columnKeys = CashBaoArrays.fourteenthValues;
			break;
		default:
			columnKeys = null;
			break;
		}
		if (columnKeys == null) {
			columnKeys = new String[] { "1036" };
		}
		// The views must be looked up after setContentView; the title bar shows the caller's name
		// extra.
		setContentView(R.layout.trade_cashbao_quiry);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(nameMark);
		historySelect = (TableLayout) findViewById(R.id.history_select);
		startDateEt = (EditText) findViewById(R.id.startdate_et);
		endDateEt = (EditText) findViewById(R.id.enddate_et);
		queryBtn = (Button) findViewById(R.id.query_btn);
		entrustTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		entrustTable.setHeaders(columnTitles);
		entrustTable.clearEnabledFlags();
		// columnTitles always has at least one entry here because of the fallback.
		entrustTable.setTitle(columnTitles[0]);
		entrustTable.disableSorting();

		reserveBtn = (Button) findViewById(R.id.Button01);
		// Only 12314 with operateFlag 1 shows the new-reservation button.
		switch (idMark) {
		case 12314:
			if (operateFlag == 1) {
				reserveBtn.setVisibility(View.VISIBLE);
				reserveBtn.setText("新增预约");
				reserveBtn.setOnClickListener(new CashBaoQueryListener(CashBaoQuirys.this));
			}
			break;
		}
	}

	@Override
	public final void onOptionItem(int itemId) {
		// Only 12314 handles menu items; buildOptionsMenu inflates the menu only when operateFlag
		// is 1.
		switch (idMark) {
		case 12314:
			switch (itemId) {
			case R.id.menu_modify:// 修改
				// Also refreshes selectedStockCode, and rejects the action when nothing valid is
				// selected.
				String[] modifyRecord = getSelectedRow();
				if (modifyRecord == null) {
					showAlertDialog("未选中记录");
					break;
				}
				// Passes 1287, 1800 and 1090 to the reserve screen in mode 1, the amount-change
				// mode.
				Hashtable<String, String> modifyItem = entrustTable.getSelectedRow();
				if (modifyItem == null || modifyItem.isEmpty()) {
					showAlertDialog("-无记录-");
					break;
				}
				String modifyTime = Functions.nullToEmpty(modifyItem.get("1287"));
				String modifyCode = Functions.nullToEmpty(modifyItem.get("1800"));
				String modifyPrd = Functions.nullToEmpty(modifyItem.get("1090"));
				modifyItem.get("1186");
				Bundle modifyBundle = new Bundle();
				modifyBundle.putString("id_callARG", modifyCode);
				modifyBundle.putString("id_fundcode", modifyPrd);
				modifyBundle.putString("id_DATE", modifyTime);
				modifyBundle.putInt("id_Mark", 1);
				modifyBundle.putString("name_Mark", "修改金额");
				startScreenWithExtras(CashBaoReserve.class, modifyBundle);
				break;
			case R.id.menu_cancel:// 撤销预约
				Hashtable<String, String> item=entrustTable.getSelectedRow();
				if(item==null||item.isEmpty()){
					showAlertDialog("-无记录-");
					return;
				}
				// The dialog's positive label is "撤销" for 12314, and handleConfirm answers that id
				// with function 12312.
				showActionDialog();
				break;
			}
			break;
		}
	}

	@Override
	public final void buildOptionsMenu(android.view.Menu menu) {
		if (idMark == 12314 && operateFlag == 1) {
			inflateMenu(R.menu.trade_cashbao_reserve, menu);
		}
	}

	/**
	 * Returns the displayed strings of the selected row in column order, or null when there is no
	 * data or the selection is out of range.
	 */
	private String[] getSelectedRow() {
		if (rowCount == 0) {
			return null;
		}
		int selectedIndex = entrustTable.getSelectedIndex();
		int rowCount = entrustTable.getRowCount();
		if (selectedIndex < 0 || selectedIndex >= rowCount) {
			return null;
		}
		Vector<String[]> rows = entrustTable.getRows();
		selectedStockCode = "";
		// stockCodes covers only the latest response, so an index beyond it leaves the code empty.
		if (stockCodes != null && selectedIndex < stockCodes.length) {
			selectedStockCode = stockCodes[selectedIndex];
		}
		String[] row = rows.get(selectedIndex);
		return row;
	}

	/**
	 * Colours each cell by its column index through TradeDict.columnColor; the loop covers every
	 * column, so colours depend only on position.
	 */
	private void fillRowValues() {
		for (int row = 0; row < rowCount; row++) {
			rowColors[row][0] = TradeDict.columnColor(0);
			for (int col = 1; col < columnTitles.length; col++) {
				rowColors[row][col] = TradeDict.columnColor(col);
			}
		}
	}

	/**
	 * The message holds one "title:\tvalue" line per key, so two keys give two lines followed by
	 * the confirmation question.
	 */
	private void showActionDialog() {
		String[] row = getSelectedRow();
		if (row == null) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		HashMap<String, String> item = new HashMap<String, String>();
		int columnCount = columnKeys.length;
		for (int i = 0; i < columnCount; i++) {
			builder.append(columnTitles[i]).append(":\t").append(row[i])
					.append("\n");
			item.put(columnKeys[i], row[i]);
		}
		builder.append("你确认吗？");
		String message = builder.toString();

		String title = "详细信息";
		// The default title applies to every id except 12300, which uses the caller's name extra.
		switch (idMark) {
		case 12300:
			title = nameMark;
			break;
		case 12382:
			title = "详细信息";
			break;
		case 12376:
			title = "详细信息";
			break;
		}

		// The label defaults to "解约"; for example, idMark 12382 gives "签署" and 12314 gives "撤销".
		String positiveLabel = "解约";
		switch (idMark) {
		case 12300:
			positiveLabel = nameMark;
			break;
		case 12382:
			positiveLabel = "签署";
			break;
		case 12376:
			positiveLabel = "签署";
			break;
		case 12314:
			positiveLabel = "撤销";
			break;
		}
		// The dialog receives the table's keyed row, not the HashMap built above, because
		// handleConfirm reads fields by key.
		Hashtable<String, String> mContentHashtable = entrustTable.getSelectedRow();
		showConfirmDialog(title, message, positiveLabel, mContentHashtable);
	}

	@Override
	public final void onSwipeLeft() {
		// tradeMark 12316 always opens the action dialog, whatever idMark is.
		if (tradeMark == 12316) {
			showActionDialog();
			return;
		}
		switch (idMark) {
		case 12300:
			if (operateFlag == 1) {
				showActionDialog();
			} else {
				showRowDetail();
			}
			break;
		case 12382:
			showActionDialog();
			break;
		case 12376:
			showActionDialog();
			break;
		case 12314:
			if (operateFlag == 1) {
				openOptionsMenu();
			} else {
				showRowDetail();
			}
			break;
		case 12520:
			// 12520 builds its own summary, showing the product as 1090 and 1091 joined together.
			// An empty row stops here.
			Hashtable<String, String> tabbCell = entrustTable.getSelectedRow();
			if (tabbCell.size() == 0) {
				break;
			}
			String info_1038 = Functions.nullToEmpty(tabbCell.get("1038"));
			String info_1039 = Functions.nullToEmpty(tabbCell.get("1039"));
			String info_1090 = Functions.nullToEmpty(tabbCell.get("1090"));
			String info_1091 = Functions.nullToEmpty(tabbCell.get("1091"));
			String info_1111 = Functions.nullToEmpty(tabbCell.get("1111"));
			String info_1027 = Functions.nullToEmpty(tabbCell.get("1027"));

			StringBuilder tabbText = new StringBuilder();
			tabbText.append("委托日期:\t").append(info_1038).append("\n");
			tabbText.append("委托时间:\t").append(info_1039).append("\n");
			tabbText.append("委托产品:\t").append(info_1090 + info_1091)
					.append("\n");
			tabbText.append("委托份额:\t").append(info_1111).append("\n");
			tabbText.append("巨额赎回:\t").append(info_1027).append("\n");

			showConfirmDialog("现金产品赎回撤单确认", tabbText.toString(), "确认", tabbCell);
			break;
		default:
			showRowDetail();
			break;
		}
	}

	@Override
	public final void onTapEvent(MotionEvent e) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TableLayoutTrade.noOpStatic();
		TradePacket2[] packets = response.getTradePackets();
		// A response with code -1369 is ignored entirely, including the pendingRefresh reset.
		if (response.getCode() != -1369) {
			if (packets == null) {
				showAlertDialog("　　连接失败，请重试!");
				return;
			}
			// Code 1 is an action reply. On success it shows field 1208, clears the rows and sets
			// dataChanged so initData queries again.
			if (response.getCode() == 1) {
				if (packets == null) {
					showAlertDialog("　　连接失败，请重试!");
					return;
				}
				TradePacket result = TradePacket.parse(packets[0].getData());
				if (result.isSuccess()) {
					result.getFunctionId().equals(String.valueOf(12313));
					showAlertDialog(result.getString(0, "1208"));
					entrustTable.clearRows();
					entrustTable.postInvalidate();
					dataChanged = true; // 取消以后,可以自动刷新
				} else {
					showAlertDialog(result.getMessage());
				}
			}
			// Code 3 is the reply to the 12448 check from onResume. If field 1925 contains "23"
			// the query is sent; otherwise a non-cancelable dialog offers only the finish
			// listener.
			if (response.getCode() == 3) {
				if (packets == null) {
					showAlertDialog("　　连接失败，请重试!");
					return;
				}
				TradePacket tradePacket = TradePacket
						.parse(packets[0].getData());
				String str_message = tradePacket.getString(0, "1925");
				if (str_message.contains("23")) {
					sendQuery();
				} else {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.tip))
							.setMessage(getString(R.string.no_right))
							.setPositiveButton(
									getString(R.string.confirm),
									new CashBaoFinishListener(
											CashBaoQuirys.this))
							.setCancelable(false).show();
				}
			}
			// 请求的数据
			if (response.getCode() == 2) {
				// Marked as queried before the null check, so a failed reply still counts.
				queried = true;
				if (packets == null) {
					showAlertDialog("　　连接失败，请重试!");
					return;
				}
				TradePacket2 packet = packets[0];
				Log.e("CashBaoQuirys", PacketCodec.decode(packet.getData()));
				TradePacket result = TradePacket.parse(packets[0].getData());
				if (!result.isSuccess()) {
					showAlertDialog(result.getMessage());
					return;
				}
				// With zero rows the table is reset to the empty text, and earlier rowData is left
				// as it was.
				rowCount = result.getRowCount(); // 返回数据包中的行数
				if (rowCount == 0) {
					entrustTable.reset();
					entrustTable.setEmptyText("-无记录-"); // 空数据设置
					entrustTable.postInvalidate();
					return;
				}
				// Both arrays use columnTitles.length, while cells are read through columnKeys at
				// the same index.
				rowData = new String[rowCount][columnTitles.length];
				rowColors = new int[rowCount][columnTitles.length];
				if (rowCount > 0) {
					totalCount = result.getInt("1289");
					stockCodes = new String[rowCount];
					rowData = new String[rowCount][columnTitles.length];
					for (int row = 0; row < rowCount; row++) {
						for (int col = 0; col < columnTitles.length; col++) {
							// A missing field in one cell becomes "-" without dropping the row.
							try {
								rowData[row][col] = result.getString(row,
										columnKeys[col]).trim();
							} catch (Exception e) {
								rowData[row][col] = "-";
							}
							// The same 1800 value is read again for each column; a failure leaves
							// an empty code.
							try {
								stockCodes[row] = result.getString(row, "1800")
										.trim();
							} catch (Exception e) {
								stockCodes[row] = "";
							}
						}
					}
					lastPacket = result;
					fillRowValues();
					// totalCount and pageIndex tell the table how many rows exist in all and where
					// this page starts.
					entrustTable.setTotalRows(totalCount);

					entrustTable.setPendingFirstRow(pageIndex);
					entrustTable.setColumnKeys(columnKeys);
					entrustTable.addRows(rowData, rowColors);
					entrustTable.addResult(result);
					entrustTable.clearLoading();
					// For example, lastPageIndex 0 and pageIndex 20 is a forward move, which loads
					// more once 50 rows are held; a smaller pageIndex scrolls back instead.
					if (pageIndex != lastPageIndex) {
						if (pageIndex > lastPageIndex) {
							if (entrustTable.getRowCount() >= 50) {
								entrustTable.loadMoreIfNeeded();
							}
						} else {
							entrustTable.scrollToPrevious();
						}
					}
					lastPageIndex = pageIndex;
				}
			}
			// Cleared after every handled response, so the next onModeChanged can request another
			// page.
			pendingRefresh = false;
		}
	}

	@Override
	public final void initData() {
		// Redraws the table, and queries again only when an action reply marked the data as
		// changed.
		if (entrustTable != null) {
			entrustTable.postInvalidate();
		}
		if (this.dataChanged) {
			sendQuery();
			this.dataChanged = false;
		}
	}

	/**
	 * Set by onModeChanged and cleared by any handled response or by a network failure.
	 */
	private boolean pendingRefresh = false;

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
		// When the network fails, this drops the pending flag and marks the screen as queried, so
		// waiting stops.
		if (pendingRefresh) {
			pendingRefresh = false;
		}
		if (!queried) {
			queried = true;
		}
	}

	@Override
	public final void onModeChanged(int state) {
		// State 2 pages backward: the offset becomes the first visible index minus 10, floored at
		// 0. For example, 25 gives 15 and 8 gives 0; nothing is sent when the offset is already 0.
		if (state == 2) {
			if (pageIndex != 0) {
				// Unregistering the earlier request first keeps only the new page's reply
				// registered.
				unregisterRequest(pendingRequest);
				pageSize = 10;
				pageIndex = (entrustTable.getFirstVisibleIndex() - pageSize) > 0 ? (entrustTable
						.getFirstVisibleIndex() - pageSize) : 0;

				sendQuery();
			}
		} else if (state == 3) {
			if (entrustTable.getRows() != null && entrustTable.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				pageIndex = entrustTable.getLastVisibleIndex() + 1;
				pageSize = 10;
				sendQuery();
			}
		}
		// Set whether or not a page request was sent.
		pendingRefresh = true;
	}

	/**
	 * Pads one-digit values to two characters, so 7 becomes "07" and 12 stays "12".
	 */
	static String twoDigits(int n) {
		return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * Lists every cell as "title: value", showing null as "-", and hands the text to TradeText
	 * under "str".
	 */
	private void showRowDetail() {
		String[] row = getSelectedRow();
		if (row == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String value = row[i] == null ? "-" : row[i];
			buffer.append("\n").append(columnTitles[i]).append(": ")
					.append(value);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		startScreenWithExtras(TradeText.class, bundle);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dateDialog = null;
		// Id 0 opens the start-date picker and 1 the end-date picker; any other id returns null.
		switch (id) {
		case 0:
			dateDialog = new DatePickerDialog(this, startDateListener,
					startYear, startMonth, startDay);
			dateDialog.setTitle("请选择开始日期");
			break;
		case 1:
			dateDialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			dateDialog.setTitle("请选择结束日期");
			break;
		}
		return dateDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search but still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The rows are cleared on every resume so the table is reloaded; a failure is only logged.
		try {
			entrustTable.clearRows();
			entrustTable.reset();
			entrustTable.postInvalidate();
		} catch (Exception e3) {
			Log.e("CashBaoQuirys", e3.toString());
		}
		// 12382 first asks for permission with function 12448 and 1925 "23"; the code-3 branch
		// decides whether the query follows.
		if (idMark == 12382 && !signRequested) {
			TradePacket tradePacket = TradeDict.buildQuery("12448");
			tradePacket.put("1925", "23");
			TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
			sendRequestWithDialog(new RequestPacket(packets, 21000, screenId), 3);
		} else {
			sendQuery();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go unhandled here, so returning false leaves them to other handlers.
		return false;
	}

	@Override
	public final boolean isLoginRequired() {
		// The screen opens without requiring a login check.
		return false;
	}
}
