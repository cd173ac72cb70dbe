/*
 * A trading screen that queries historical capital-transfer records for a date range and shows
 * them page by page in a table. initLayout fills the date fields, wires the date pickers and the
 * search button, then calls requestData, which sends a "12096" query with the dates, startIndex
 * and pageSize. onPacketReceived parses code-2 replies, copies each row's fields into cellValues
 * with per-column colors, and appends them to tableLayout. onModeChanged moves startIndex for
 * previous or next page requests. requestPending, timeoutPending and pendingQuery track
 * outstanding requests across network loss.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 历史调拨流水 <br>
 * 
 *
 */

public class CapitalTransferTableH extends WindowsManager {
	private CustomTitle title;
	/**
	 * Starts at the global list size and is sent as field "1277"; onModeChanged sets it to 10
	 * before paging requests.
	 */
	private int pageSize = AppGlobals.listPageSize;
	/**
	 * Row offset sent as field "1206"; lastStartIndex keeps the offset of the last page received,
	 * so onPacketReceived can tell whether paging moved forward or back.
	 */
	private int startIndex = 0;
	private int lastStartIndex = 0;
	private byte requestType = 1;
	private TableLayoutTrade tableLayout;
    /**
     * Parallel arrays: column j's header and the key used to read its value from the reply;
     * onSwipeLeft indexes columnNames by cell index, so rows must not be longer than columnNames.
     */
    String[] columnNames = TradeLogin.f12097First;
    String[] columnKeys = TradeLogin.f12097Second;
	protected boolean autoRefresh = true;
	protected TradePacket response;
	LinearLayout searchLayout;
	private String startDate;
	private String endDate;
	TextView startDateButton;
	TextView endDateButton;
	EditText startDateEdit;
	EditText endDateEdit;
	Button searchButton;
	/**
	 * Months are zero-based, as Calendar and DatePickerDialog use them; the update methods add 1
	 * back when writing text.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	protected int rowCount = 0;
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	/**
	 * Set on network loss and on each code-2 reply; runPendingQuery reissues the query only while
	 * it is set.
	 */
	private boolean pendingQuery;
	int firstLoad=0;

	@Override
	public final void onNetworkUnavailable() {
		// An in-flight request at network loss becomes a timeout, which initData later reports
		// with a toast.
		if (requestPending) {
			timeoutPending = true;
			requestPending = false;
		}
		if (!pendingQuery) pendingQuery = true;
	}

	/**
	 * Restarts from the first page: offsets and table rows are reset before the dates are reread
	 * from the edit fields, so the new rows are not appended to old ones.
	 */
	public final void runPendingQuery(){
		if (pendingQuery) {
			startIndex = 0;
			lastStartIndex = 0;
			tableLayout.clearRows();
			tableLayout.reset();
			tableLayout.postInvalidate();
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
			requestData(true);
			pendingQuery = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public final void onSwipeLeft() {
		// Nothing loaded yet, so there is no row to show.
		if (rowCount == 0) return;
		int selected = tableLayout.getSelectedIndex();
		int max = tableLayout.getRowCount();
		if (selected < 0 || selected >= max) {
			return;
		}
		String[] rowValue = (String[]) tableLayout.getRows().get(selected);
		StringBuffer sb = new StringBuffer();
		int len = rowValue.length;
		String value;
		for (int i = 0; i < len; i++) {
			value = rowValue[i];
			if (value == null) value = "-";
			// One "name: value" line per cell, with null shown as "-"; a row {"a", null} gives
			// "\n<col0>: a\n<col1>: -".
			sb.append("\n").append(columnNames[i]).append(": ").append(value);
		}
		Bundle bundle = new Bundle();
        bundle.putString("str", sb.toString());
        startScreenWithExtras(TradeText.class, bundle);
    }

	@Override
	public final void onPacketReceived(NetworkResponse reqeust) {
		TradePacket2[] reps = reqeust.getTradePackets();

		// Replies with this code are ignored entirely, and requestPending stays set.
		if (reqeust.getCode() != -1369)
		{

			if (reps == null) {
				Toast toast = Toast
						.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			 else {
				// Only code 2, the code requestData passes to sendRequestWithOptionalDialog, is
				// parsed; other codes just clear requestPending.
				if (reqeust.getCode() == 2) {
					pendingQuery = true;

					// 　　请求回数据的处理
					if (reps == null) {
						Toast toast = Toast
								.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// Only the first packet of the reply is read.
					TradePacket p = TradePacket.parse(reps[0].getData());
					// 判断返回数据 有错误 返回 错误码和错误信息
					if (!p.isSuccess()) {
						this.showAlertDialog(p.getMessage());
						return;
					}
					rowCount = p.getRowCount();
					// An empty result shows a placeholder; rows already in the table are not
					// cleared here.
					if (rowCount == 0) {
						tableLayout.setEmptyText("-无记录-");
						tableLayout.postInvalidate();
						return;
					}
					cellValues = new String[rowCount][columnNames.length];
					cellColors = new int[rowCount][columnNames.length];
					if (rowCount > 0) {
						// Total matching rows from field "1289", which the table uses to decide
						// whether more rows remain.
						totalRows = p.getInt("1289");
						cellValues = new String[rowCount][columnNames.length];
						for (int i = 0; i < rowCount; i++)
							for (int j = 0; j < columnNames.length; j++) {
								try {
									// A missing key or a null value that fails on trim falls into
									// the catch, and the cell becomes "-".
									cellValues[i][j] = p.getString(i, columnKeys[j]).trim();
								} catch (Exception e) {
									cellValues[i][j] = "-";
								}
							}
						this.response = p;
						for (int i = 0; i < rowCount; i++){
							// Colors depend only on the column index, so every row gets the same
							// color pattern.
							cellColors[i][0] = TradeDict.columnColor(0);
							for (int j = 1; j < columnNames.length; j++){
								cellColors[i][j] = TradeDict.columnColor(j);
							}
						}
						tableLayout.setTotalRows(totalRows);
						// Tells the table at which row offset this page's rows begin.
						tableLayout.setPendingFirstRow(startIndex);
						tableLayout.setColumnKeys(columnKeys);
						tableLayout.addRows(cellValues, cellColors);
						tableLayout.clearLoading();
						// After a forward move with at least 50 rows held, the table loads more;
						// after a backward move it scrolls back. E.g. lastStartIndex 0 and
						// startIndex 20 take the forward branch, then lastStartIndex becomes 20.
						if (startIndex != lastStartIndex){
							if (startIndex > lastStartIndex){
								if (tableLayout.getRowCount() >= 50){
									tableLayout.loadMoreIfNeeded();
								}
							}else{
								tableLayout.scrollToPrevious();
							}
						}
						lastStartIndex = startIndex;
					}
				}
				requestPending = false;
			}
		}
	}

	protected int totalRows = 0;
	protected int pageIndex = 0;

	@Override
	public final void initLayout() {
		getIntent().getExtras();
		setContentView(R.layout.trade_entrustable_history);
		title = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		title.setTitle("历史调拨流水");
		searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		// Passed into each RequestPacket built by requestData.
		screenId = 3055;
		tableLayout.clearRows();
		tableLayout.setHeaders(columnNames);
		tableLayout.clearEnabledFlags();
		tableLayout.setTitle(columnNames[0]);
		tableLayout.disableSorting();

		/*
		 * 选择查询起始日与结束日
		 */

		startDateButton = (TextView) findViewById(R.id.sd_btn);
		endDateButton = (TextView) findViewById(R.id.ed_btn);
		startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
		searchButton = (Button) findViewById(R.id.historysearch_button1);
		// At 0 the range defaults to one month ago through today; otherwise the text already in
		// the fields is used.
		if(firstLoad==0){
			startDate = TradeDict.getMonthAgoDate();
			endDate = TradeDict.getToday();
			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		}else{
			startDate = startDateEdit.getText().toString();
			endDate=endDateEdit.getText().toString();
		}
		startDateEdit.setOnClickListener(new CapitalTransferStartDateListener(this));
		endDateEdit.setOnClickListener(new CapitalTransferEndDateListener(this));
		searchButton.setOnClickListener(new CapitalTransferQueryListener(this));

		/*
		 * 获取开始日期和当前日期的年月
		 */
		startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
		// The start text must be yyyyMMdd with at least 8 characters, or substring throws;
		// characters 4 to 6 reading "03" give startMonth 2.
		startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6))-1;
		startDay=Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
		Calendar aCalendar = Calendar.getInstance();
		// The end picker opens at today's date, not at the text in endDateEdit.
		endYear = aCalendar.get(Calendar.YEAR);
		endMonth = aCalendar.get(Calendar.MONTH);
		endDay = aCalendar.get(Calendar.DAY_OF_MONTH);

		requestData(true);

	}

	/**
	 * Held as fields so onCreateDialog passes the same listener instances to its dialogs.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener =
			new CapitalTransferTableHStartDateListener(this) ;
	private DatePickerDialog.OnDateSetListener endDateListener =
			new CapitalTransferTableHEndDateListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 opens the start picker and id 1 the end picker, each at its stored year, month and
		// day; any other id yields no dialog.
		switch (id) {
			case 0:
				DatePickerDialog dialog0 = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
				dialog0.setTitle("请选择开始日期");
				return dialog0;
			case 1:
				DatePickerDialog dialog1 = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
				dialog1.setTitle("请选择结束日期");
				return dialog1;
		}
		return null;
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onOptionItem(int itemId) {
		switch (itemId) {
			case R.id.bargaintableh_menuitem1:
				onSwipeLeft();
				break;
		}
	}

	//请求数据
	private boolean requestPending;
	private boolean timeoutPending;

	private void requestData(boolean isForce) {
		// The date strings are sent as typed in fields "1022" and "1023", with the row offset and
		// page size after them.
		TradePacket tradep = TradeDict.buildQuery("12096")
				.put("1028", 9)
				.put("1022",startDate)
				.put("1023",endDate)
				.put("1206", startIndex).put("1277", pageSize);
		TradePacket2 tradepk = new TradePacket2(tradep.toBytes());
		RequestPacket req = new RequestPacket(new TradePacket2[]{tradepk}, 21000, this.screenId);
		sendRequestWithOptionalDialog(isForce, req, 2);
		// Cleared in onPacketReceived, or turned into timeoutPending by onNetworkUnavailable.
		requestPending = true;
	}

	@Override
	public final void initData() {
		// The timeout toast is deferred to here and shown only once per timeout.
		if (timeoutPending){
			showQueryMessage(1);
			timeoutPending = false;
		}
		if (tableLayout!=null) {
			tableLayout.postInvalidate();
		}
	}

	// 将所选开始日期按 yyyyMMdd 写入输入框
	static void updateStartDateText(CapitalTransferTableH screen) {
		// Writes year, month + 1 and day as digits; startMonth 0 and startDay 7 give the year
		// followed by "0107".
		screen.startDateEdit.setText(new StringBuilder().append(padTwoDigits(screen.startYear))
				.append(padTwoDigits(screen.startMonth + 1)).append(padTwoDigits(screen.startDay)));
	}

	// 将所选结束日期按 yyyyMMdd 写入输入框
	static void updateEndDateText(CapitalTransferTableH screen) {
		screen.endDateEdit.setText(new StringBuilder().append(padTwoDigits(screen.endYear))
				.append(padTwoDigits(screen.endMonth + 1)).append(padTwoDigits(screen.endDay)));
	}

	/**
	 * Values below 10 get a leading zero: 5 gives "05", while 12 and a four-digit year pass
	 * unchanged.
	 */
	static String padTwoDigits(int i) {
		return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
	}

	@Override
	public final boolean isLoginRequired() {
		return false;
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onTapEvent(MotionEvent ev) {
	}

	/* 显示日期错误 */
	public final void showDateError(int type) {
		// Type 0 means both dates are empty, 1 means incomplete, and any other value means the
		// start is later than the end.
		if(type == 0)
		{
			Toast toast = Toast.makeText(this,
					"　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 1)
		{
			Toast toast = Toast.makeText(this,
					"　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(this,
					"　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Types 0 to 2 each show one toast; other values show nothing.
	 */
	public final void showQueryMessage(int type){
		if (type==0){
			Toast toast = Toast.makeText(this,
					"正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();}
		if(type == 1){
			Toast toast = Toast.makeText(this,
					"  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();}
		if(type == 2){
			Toast toast = Toast.makeText(this,
					"没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();}
	}

	// 2：上一页，3：下一页
	@Override
	public final void onModeChanged(int mode) {
		switch (mode) {
			case 2:
				// Previous page is requested only when not already at offset 0; it backs up
				// pageSize rows from the first visible row, clamped at 0. First visible 25 gives
				// 15, and 6 gives 0.
				if (startIndex != 0) {
					unregisterRequest(pendingRequest);
					pageSize = 10;
					startIndex = (tableLayout.getFirstVisibleIndex() - this.pageSize) > 0 ? tableLayout.getFirstVisibleIndex() - this.pageSize : 0;
					requestData(false);
				}
				break;

			case 3:
				// Next page starts just after the last visible row, so last visible 29 gives
				// startIndex 30.
				if (tableLayout.getRows() != null && tableLayout.hasMoreRows()){
					unregisterRequest(pendingRequest);
					startIndex = tableLayout.getLastVisibleIndex() + 1;
					pageSize = 10;
					requestData(false);
				}
				break;
		}
		// Set even when neither branch sent a request, as for other modes or at either end of the
		// list.
		requestPending = true;
	}

}
