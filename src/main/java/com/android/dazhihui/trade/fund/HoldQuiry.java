/*
 * Shows a trading account's fund summary and its list of holdings. Each is fetched as a trade
 * query packet: the summary goes into a grid of label/value cells and the holdings into a paged
 * table. initLayout builds the summary cells and at once sends the summary query (request code 2,
 * query 12132). When that reply succeeds it sets isSuccess, and the next initData call sends the
 * holdings query (code 3, query 12130) a single time. onPacketReceived routes both replies by
 * their code, and onModeChanged pages the holdings table by asking again from a new start
 * position. The table's selected row feeds the detail text and the entrust screen through the
 * options menu.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TableLayout;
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

import java.util.Arrays;
import java.util.List;

public class HoldQuiry extends WindowsManager {

	private CustomTitle titleBar;
	Button rmbButton;
	Button dollarButton;
	Button hkButton;

	private TableLayoutTrade dataTable;

	/**
	 * pageSize starts at the global trade page size and becomes 10 once the user pages in either
	 * direction. startPosition is the first row index requested (key 1206), and lastStartPosition
	 * is that of the previous drawn page; the two are compared to decide whether to load forward
	 * or scroll back.
	 */
	private int pageSize = AppGlobals.tradePageSize;
	private int startPosition = 0;
	private int lastStartPosition = 0;

	@SuppressWarnings("unused")
	private byte pageMode = 1;

	protected TradePacket lastPacket;
	protected boolean canRefresh = true;
	/**
	 * summaryCount holds the row count of the most recent successful reply of either kind, and
	 * openEntrust opens nothing while it is zero.
	 */
	protected int summaryCount = 0;
	protected int extraCount = 0;
	protected int totalCount = 0;
	private boolean isRequesting;
	/**
	 * Parallel arrays with one row per returned record and one column per column title, rebuilt on
	 * every holdings reply.
	 */
	public String[][] rowData = null;
	public int[][] rowColors = null;
	boolean[] enabledColumns = new boolean[16];
	/**
	 * Sent under key 1028 in the summary query; starts at 0.
	 */
	int currency = 0;
	private boolean isChange;
	private String[] column_name;
	private String[] column_key1;
	private String[] column_name2;
	private String[] column_key2;
	String[] key;
	/**
	 * Carries the colour chosen from the 1064 column to the other cells of the same row.
	 */
	int priceColor;
	TextView[] textValue;
	TextView[] keyStrValue;
	private TableLayout automaticTablelay;
	private int recordCount;
	private boolean isOne;
	private boolean isSuccess;
	private int num1;
	/**
	 * keyS and key hold the summary keys and titles with any 1028 entry removed, index-aligned
	 * with textValue and keyStrValue.
	 */
	String[] keyS;

	{
		enabledColumns[1] = true;
		enabledColumns[2] = true;
		enabledColumns[5] = true;
		enabledColumns[6] = true;
		enabledColumns[9] = true;
		enabledColumns[10] = true;
		enabledColumns[11] = true;
		enabledColumns[12] = true;
		enabledColumns[13] = true;
		enabledColumns[14] = true;
		enabledColumns[15] = true;
	}

	// 列标题
	private String[] columnTitles;
	// 列key
	private String[] columnKeys;
	// 摘要标题
	private String[] summaryTitles;
	// 摘要key
	private String[] summaryKeys;

	public HoldQuiry() {
		// Each title array must stay index-aligned with its key array. The TradeLogin arrays
		// replace the defaults when non-null, and titles are read at the same index as keys when
		// cells and detail text are built.
		summaryTitles = TradeLogin.f12133First == null ? new String[] { "资金余额", "可用资金", "融券卖出资金当前余额",
				"融券卖出金额可用", "浮动盈亏", "资金帐号", "币种" } : TradeLogin.f12133First;
		columnTitles = TradeLogin.f12131First == null ? new String[] { "币种", "帐号类别", "交易所名称",
				"股东代码", "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格",
				"浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息" } : TradeLogin.f12131First;
		summaryKeys = TradeLogin.f12133Second == null ? new String[] { "1077", "1078", "1471",
				"1490", "1064", "1017", "1028" } : TradeLogin.f12133Second;

		columnKeys = TradeLogin.f12131Second == null ? new String[] { "1028", "1021", "1004",
				"1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062",
				"1064", "1231", "1065", "1181", "1560" } : TradeLogin.f12131Second;
	}

	final void autoQueryCurrency() {
		// Asks for the fund summary of the currency held in the currency field; the reply reaches
		// onPacketReceived with code 2.
		TradePacket tradePacket = TradeDict.buildQuery("12132").put("1028",
				currency + "");
		TradePacket2 packets[] = { new TradePacket2(tradePacket.toBytes())
				}; /* 打包 */
		RequestPacket request = new RequestPacket(packets, 21000,
				screenId);
		sendRequestWithDialog(request, 2);
	}

	private void autoQueryFund() { // 请求资金股份
		// Requests one page of holdings with empty 1019 and 1036 values, startPosition under 1206
		// and pageSize under 1277; the reply comes back with code 3.
		TradePacket tradePacket = TradeDict.buildQuery("12130")
				.put("1019", "").put("1036", "").put("1206", startPosition)
				.put("1277", pageSize);

		TradePacket2 packets[] = { new TradePacket2(tradePacket.toBytes())
				}; /* 打包 */
		RequestPacket request = new RequestPacket(packets, 21000,
				screenId);
		sendRequestWithDialog(request, 3);
	}

	private void openEntrust() {

		if (summaryCount != 0) {

			int dt = dataTable.getSelectedIndex();
			int rowCount = dataTable.getRowCount();
			if (dt < 0 || dt >= rowCount) {
				return;
			}

			@SuppressWarnings("unchecked")
			List<String[]> rowData = dataTable.getRows();
			String[] row = rowData.get(dt);

			int colCount = column_key1.length;
			int stockPosition = -1;
			int shareholderPosition = -1;

			// Finds the stock code (1036) and shareholder account (1019) columns by key, not by
			// fixed index, because the key list may be replaced by the TradeLogin one. If either
			// key is absent or lies past the row's length, nothing opens.
			for (int col = 0; col < colCount; col++) {
				if (column_key1[col].equals("1036")) {
					stockPosition = col;
				}
				if (column_key1[col].equals("1019")) {
					shareholderPosition = col;
				}
			}

			String stockCode = null;
			String shareheiderHolderCode = null;
			if (stockPosition != -1 && shareholderPosition != -1
					&& stockPosition < row.length
					&& shareholderPosition < row.length) {
				stockCode = row[stockPosition];
				shareheiderHolderCode = row[shareholderPosition];
			} else {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1);
			bundle.putString("scode", stockCode);
			bundle.putString("saccount", shareheiderHolderCode);
			bundle.putInt("margin_trading_mark", 102);

			startScreenWithExtras(MarEntrust.class, bundle);
		}

	}

	/**
	 * Restarts holdings from the first page: both positions go back to 0 and the table is emptied
	 * before the request, while isRequesting blocks a second request during one in flight.
	 */
	public final void queryHoldings() {
		startPosition = 0;
		lastStartPosition = 0;
		dataTable.clearRows();
		dataTable.reset();
		dataTable.postInvalidate();
		if (!isRequesting) {
			isRequesting = true;
			TradePacket tradePacket = TradeDict.buildQuery("12130")
					.put("1019", "").put("1036", "").put("1206", startPosition)
					.put("1277", pageSize);

			TradePacket2 packets[] = { new TradePacket2(tradePacket.toBytes()) }; // 打包
			RequestPacket request = new RequestPacket(packets,
					21000, screenId);
			sendRequestWithDialog(request, 3);
		}
	}

	@Override
	public final void initLayout() {
		// Copies the chosen titles and keys into the working fields that the table, summary cells
		// and option items read.
		screenId = 3059;
		column_name = columnTitles;
		column_key1 = columnKeys;
		column_name2 = summaryTitles;
		column_key2 = summaryKeys;
		setContentView(R.layout.trade_fundstock);
		isRequesting = false;
		titleBar = (CustomTitle) super.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("资金股份");

		rmbButton = (Button) findViewById(R.id.funkstock_rmb_button);
		dollarButton = (Button) findViewById(R.id.funkstock_doller_button);
		hkButton = (Button) findViewById(R.id.funkstock_hk_button);
		rmbButton.setOnClickListener(new HoldQuiryTabFirstListener(this));
		dollarButton.setOnClickListener(new HoldQuiryTabSecondListener(this));
		hkButton.setOnClickListener(new HoldQuiryTabThirdListener(this));

		dataTable = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
		dataTable.setHeaders(column_name);
		dataTable.clearEnabledFlags();
		dataTable.setTitle(column_name[0]);
		dataTable.disableSorting();
		rmbButton.setTextColor(Color.RED);
		dollarButton.setTextColor(Color.WHITE);
		hkButton.setTextColor(Color.WHITE);

		automaticTablelay = (TableLayout) findViewById(R.id.auto_table);
		int iEndLine = column_key2.length;
		// Key 1028 is sent as the query parameter and gets no cell, so the default seven summary
		// keys leave six cells.
		int shownCount = Arrays.asList(column_key2).contains("1028") ? iEndLine - 1 : iEndLine;
		keyS = new String[shownCount];
		key = new String[shownCount];
		int kk = -1;
		int pp = 0;
		// Copies every other key and its title into keyS and key in order, so the two stay
		// aligned.
		for (int i = 0; i < iEndLine; i++) {
			if ("1028".equals(column_key2[i])) {
				kk = i;
			} else {
				keyS[pp] = column_key2[i];
				key[pp] = column_name2[i];
				pp++;
			}
		}
		// the currency key is not shown as a summary cell
		if (kk != -1) {
			iEndLine = iEndLine - 1;
		}
		textValue = new TextView[iEndLine];
		keyStrValue = new TextView[iEndLine];

		for (int i = 0; i < iEndLine; i++) {

			TextView H = new TextView(this);
			H.setTextColor(getBaseContext().getResources().getColor(
					R.color.black));
			H.setTextSize(AppGlobals.pageCountD / AppGlobals.scaleFactor);
			H.setGravity(Gravity.CENTER_HORIZONTAL);
			H.setPadding(10, 5, 10, 5);
			keyStrValue[i] = H;
			TextView HL = new TextView(this);
			H.setTextColor(getBaseContext().getResources().getColor(
					R.color.black));
			H.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
			H.setGravity(Gravity.CENTER_HORIZONTAL);
			H.setPadding(10, 5, 10, 5);
			textValue[i] = HL;
		}

		int iRows;
		// Cells go two per table row, so the row count rounds up: six entries give 3 rows, and
		// five give 3 rows with one label/value pair in the last.
		int iEnd = 2;
		if (iEndLine % iEnd == 0) {
			iRows = iEndLine / iEnd;
		} else {
			iRows = iEndLine / iEnd + 1;
		}
		TableRow[] rowArr = new TableRow[iRows];

		for (int i = 0; i < iRows; i++) {
			rowArr[i] = new TableRow(this);
			// The bound i * iEnd + j < iEndLine ends the last row early when the entry count is
			// odd.
			for (int j = 0; j < iEnd && i * iEnd + j < iEndLine; j++) {
				TextView H = keyStrValue[i * iEnd + j];
				TextView HL = textValue[i * iEnd + j];
				if (H != null) {
					rowArr[i].addView(H);
					H.setText(key[i * iEnd + j]);
				}
				if (HL != null) {
					rowArr[i].addView(HL);
					HL.setText("--");

				}
			}
		}

		for (int i = 0; i < iRows; i++) {
			automaticTablelay.addView(rowArr[i]);
		}
		// The summary request starts once the layout exists; holdings follow only after it
		// succeeds (see initData).
		autoQueryCurrency();
	}

	@Override
	public final void onOptionItem(int resID) {
		// Both items need a selected index inside the table's row range; otherwise a toast asks
		// the user to pick a stock.
		int dt = dataTable.getSelectedIndex();
		switch (resID) {
		case R.id.capitalble_menuitem1:
			if (dataTable.getRowCount() > 0 && dt < dataTable.getRowCount()
					&& dt >= 0) {

				// recordCount comes from the last holdings reply; with no records this item does
				// nothing.
				if (recordCount == 0) {

				} else {
					int dt2 = dataTable.getSelectedIndex();
					int rc = dataTable.getRowCount();

					if (dt2 < 0 || dt2 >= rc) {
						break;
					}

					@SuppressWarnings("unchecked")
					List<String[]> rowData = dataTable.getRows();
					String[] row = rowData.get(dt2);
					StringBuffer infos = new StringBuffer();

					// Builds one line per column as newline, title, ": ", value, with "-" for a
					// null value, and passes the text to TradeText.
					for (int col = 0; col < row.length; col++) {
						String val = row[col];
						if (val == null)
							val = "-";
						infos.append("\n").append(column_name[col]).append(": ")
								.append(val);
					}
					Bundle bundle = new Bundle();
					bundle.putString("str", infos.toString());
					startScreenWithExtras(TradeText.class, bundle);

				}

			} else {
				Toast toast = Toast.makeText(HoldQuiry.this, "请选择一只股票",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		case R.id.capitalble_menuitem2:
			if (dataTable.getRowCount() > 0 && dt < dataTable.getRowCount()
					&& dt >= 0) {
				openEntrust();
			} else {
				Toast toast = Toast.makeText(HoldQuiry.this, "请选择一只股票。",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;

		}
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
		super.inflateMenu(R.menu.capitalbletable_menu, menu);
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] response2 = response.getTradePackets();
		// Replies with code -1369 are dropped with no message.
		if (response.getCode() == -1369) {
			return;
		}
		if (response2 == null) {
			showAlertDialog("　　连接失败，请重试!");
			return;
		}

		// Code 2 is the summary reply sent by autoQueryCurrency.
		if (response.getCode() == 2) {
			if (response2 == null) {
				showAlertDialog("　　连接失败，请重试!");
				return;
			}
			TradePacket packet = TradePacket.parse(response2[0].getData());
			if (!packet.isSuccess()) {
				showAlertDialog(packet.getMessage());
				for (TextView element : textValue) {
					element.setText("--");
				}
				return;
			}
			summaryCount = packet.getRowCount();
			if (summaryCount > 0) {
				// use the row flagged with 1415 == "1", otherwise the first row
				int i = 0;
				int index = 0;
				do {
					String item = packet.getString(index, "1415");
					if (item != null && item.equals("1")) {
						i = index;
						break;
					}
					index++;
				} while (index < summaryCount);
				// Fills value cells from row i in keyS order; for rows whose 1415 values are "0"
				// then "1", the second row (index 1) is shown.
				for (int j = 0; j < keyS.length; j++) {
					String item1 = packet.getString(i, keyS[j]);
					textValue[j].setTextColor(Color.BLACK);
					textValue[j].setText(item1);
				}
			} else {
				showAlertDialog("没有资金显示");
				for (TextView element : textValue) {
					element.setText("--");
				}
			}
			// Lets the next initData call send the holdings query.
			isSuccess = true;

		}
		// Code 3 is a holdings page from autoQueryFund or queryHoldings.
		if (response.getCode() == 3) {
			if (response2 == null) {
				showAlertDialog("　　连接失败，请重试!");
				return;
			}
			TradePacket packet = TradePacket.parse(response2[0].getData());
			if (!packet.isSuccess()) {
				showAlertDialog(packet.getMessage());
				return;
			}
			summaryCount = packet.getRowCount();

			if (summaryCount == 0) {
				dataTable.setEmptyText("-无记录-");
				dataTable.postInvalidate();
				return;
			}

			recordCount = packet.getRowCount();

			rowData = new String[recordCount][column_name.length];
			rowColors = new int[recordCount][column_name.length];
			if (recordCount == 0) {
				dataTable.setEmptyText("-无记录-");
				dataTable.postInvalidate();
				return;
			}
			if (recordCount > 0) {
				// Key 1289, read with no row index, is the total record count the table uses for
				// paging.
				totalCount = packet.getInt("1289");
				rowData = new String[recordCount][column_name.length];
				for (int i = 0; i < recordCount; i++) {
					for (int j = 0; j < column_name.length; j++) {
						rowData[i][j] = packet.getString(i, column_key1[j]);
						if (rowData[i][j] == null)
							rowData[i][j] = "--";
						// The 1064 column colours the whole row. "-12.5" parses below zero, so
						// columns 1 onward turn green and column 0 yellow; "3" gives red and "0"
						// white. A value that does not parse leaves isChange false, so that row is
						// all white.
						if (column_key1[j].equals("1064") && !rowData[i][j].equals("--")) {
							double ds;
							try {
								ds = Double.parseDouble(rowData[i][j]);
								if (ds > 0)
									priceColor = Color.RED;
								else if (ds < 0)
									priceColor = Color.GREEN;
								else
									priceColor = Color.WHITE;
								isChange = true;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					if (isChange) {
						for (int j = 0; j < column_name.length; j++) {
							if (j == 0)
								rowColors[i][0] = Color.YELLOW;
							else {
								if (priceColor == 0)
									priceColor = Color.WHITE;
								rowColors[i][j] = priceColor;
							}
						}
						// Cleared per row so one row's colour does not carry into the next.
						isChange = false;
					} else {
						for (int j = 0; j < column_name.length; j++) {
							priceColor = Color.WHITE;
							rowColors[i][j] = priceColor;
						}
					}

				}
				lastPacket = packet;
				dataTable.setTotalRows(totalCount);
				// Tells the table the first row index of this page so the rows land at the right
				// offset.
				dataTable.setPendingFirstRow(startPosition);
				dataTable.setColumnKeys(column_key1);
				dataTable.addRows(rowData, rowColors);
				dataTable.clearLoading();
				// After a move forward the table loads more only once it holds at least 50 rows;
				// after a move back it scrolls to the previous position.
				if (startPosition != lastStartPosition) {
					if (startPosition > lastStartPosition) {
						if (dataTable.getRowCount() >= 50)
							dataTable.loadMoreIfNeeded();
					} else {
						dataTable.scrollToPrevious();
					}
				}
				lastStartPosition = startPosition;
			}
		}

		// Reached only when no branch above returned early, so the request flags are cleared only
		// on these paths.
		isOne = false;
		isRequesting = false;

	}

	private boolean isOne2;

	@Override
	public final void initData() {
		// isOne2 is set by onNetworkUnavailable when isOne is set; the timeout toast shows once
		// and the flag is then cleared.
		if (isOne2) {
			Toast toast = Toast.makeText(HoldQuiry.this,
					"  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			isOne2 = false;
		}
		// num1 makes the holdings query from here go out only once, after the first successful
		// summary reply.
		if (num1 == 0) {
			if (isSuccess) {
				autoQueryFund();
				isSuccess = false;
				num1++;
			}
		}
		dataTable.postInvalidate();
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
		if (isOne) {
			isOne2 = true;
			isOne = false;
		}
	}

	@Override
	public final void onModeChanged(int resID) {
		// Mode 2 pages up: a first visible index of 25 with page size 10 requests from 15, while
		// index 7 would go below zero and so requests from 0. At position 0 there is nothing
		// above, so nothing is sent.
		if (resID == 2) {
			if (startPosition == 0) {
				return;
			}

			unregisterRequest(pendingRequest);
			pageSize = 10;
			startPosition = (dataTable.getFirstVisibleIndex() - pageSize) > 0 ? dataTable
					.getFirstVisibleIndex() - pageSize
					: 0;
			autoQueryFund();
		} else if (resID == 3) {
			if (dataTable.getRows() == null || !dataTable.hasMoreRows()) {
				return;
			}

			unregisterRequest(pendingRequest);
			startPosition = dataTable.getLastVisibleIndex() + 1;
			pageSize = 10;
			autoQueryFund();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search, but the event still passes on to super.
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
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the screen itself.
		return true;
	}

	@Override
	public final boolean isLoginRequired() {
		return false;
	}

	@Override
	public final void onSwipeLeft() {
		// Swipe left opens the options menu only when records exist and a row in range is
		// selected.
		if (recordCount == 0) {

		} else {

			int dt = dataTable.getSelectedIndex();
			int rowCount = dataTable.getRowCount();

			if (dt < 0 || dt >= rowCount) {
				return;
			}

			openOptionsMenu();
		}
	}

}
