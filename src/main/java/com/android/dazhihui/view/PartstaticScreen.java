/*
 * Shows a table of 7-day and 30-day change and turnover per stock for one of nine market blocks,
 * with the block chosen by screenId. initLayout maps screenId to currentIndex, builds the table
 * and block tabs, then calls sendStatsRequest. onPacketReceived parses each 2955 reply into
 * per-row display, color and sort arrays and hands them to the table. When the rows were reloaded,
 * it registers a follow-up request for the visible window and keeps it in pendingRequest. A 2963
 * reply updates the global market clock and unregisters that request outside trading hours. Header
 * clicks and scrolling change sortColumn, sortOrder, pageStart and pageSize, then resend.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.IndexTabBar;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class PartstaticScreen extends WindowsManager {
	private DataPoller menuAdapter = null;
	/**
	 * Eight headers: the name, four stage columns, latest, change and code. Its length sizes every
	 * per-row array built in onPacketReceived.
	 */
	String[] columnTitles = { "股票名称", "7日涨幅%", "7日换手%", "30日涨幅%", "30日换手%", "最新",
			"涨幅%", "股票代码" };
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private IndexTabBar indexTabBar;
	private TableLayout tableLayout;
	/**
	 * Holds 0 or 1. onDataChanged flips it, it is written into each request as a byte, and it is
	 * passed to the table as the sort direction.
	 */
	private byte sortOrder;
	private int totalCount;

	/**
	 * A server-side sort field code, not a table column index. It starts at 5, initLayout sets it
	 * to 0 for screens 4608 and 4609, and onDataChanged remaps header clicks into it.
	 */
	private int sortColumn = 5;
	boolean[] columnVisible = { false, true, true, true, true, true, true };
	/**
	 * Numeric sort keys per row and column from the last reply. It is null until the first reply,
	 * and onDataChanged reorders the local stock lists with it.
	 */
	private long[][] rowValues = null;

	/**
	 * These nine entries line up with shortBlockNames, screenIds, requestTypes and listKinds, and
	 * currentIndex indexes all of them.
	 */
	private String[] blockNames = { "沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股",
			"中小板块", "板块市场", "我的自选", "最新浏览" };
	private String[] shortBlockNames = { "沪深Ａ", "上证Ａ", "上证Ｂ", "深证Ａ", "深证Ｂ",
			"中小板", "板块", "自选", "浏览" };

	/**
	 * initLayout searches this array to find currentIndex, and onFocusChanged reopens the screen
	 * with the entry for the chosen tab.
	 */
	private int[] screenIds = { 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608, 4609 };

	/**
	 * Sent as the first short of a 2955 request, but only for list kind 1. Entries 7 and 8 are
	 * never sent because those tabs use kinds 2 and 3.
	 */
	private int[] requestTypes = { 0, 11, 12, 21, 22, 1, 105, 0, 0 };

	/**
	 * Kind 1 pages through a block by type. Kind 2 sends AppGlobals.laterStocks with type 107, and
	 * kind 3 sends AppGlobals.freeStocks with type 106; neither of these carries sort or paging
	 * fields.
	 */
	private int[] listKinds = { 1, 1, 1, 1, 1, 1, 1, 2, 3 };

	/**
	 * Holds the code read first in each record. onDataChanged reorders it and copies it into the
	 * global list for screens 4608 and 4609.
	 */
	private String[] stockNames = null;

	private int currentIndex = 0;
	/**
	 * pageStart is the first row asked for, and lastPageStart is the first row of the last reply
	 * applied. A difference between them marks a page move and its direction.
	 */
	private int pageStart;
	private int lastPageStart;

	/**
	 * Evaluates to 0x480, since 0x80 is already one of its bits. altFieldMask replaces it only for
	 * tab index 6.
	 */
	private int fieldMask = 0x480 | 0x80;
	private int altFieldMask = 0x400;

	/**
	 * Set from AppGlobals.listPageSize at start and forced to 10 once the user scrolls.
	 */
	private int pageSize = 0;
	int keyCode;

	@Override
	public final void initLayout() {
		// A saved state overrides the intent extra, so a recreated screen keeps the same block.
		screenId = getIntent().getExtras().getInt("screenId");
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}

		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons,
				AppConfig.menuNames);
		switch (screenId) {
		// Screen 4600 sets no content view and sends no request.
		case 4600:
			break;
		default: {
			pageStart = 0;
			lastPageStart = 0;
			setContentView(R.layout.table_layout);
			setFatherLayout(findViewById(R.id.table_layout));

			((CustomTitle) findViewById(R.id.table_upbar)).setTitle("阶段统计");
			tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
			tableLayout.setColumnName(columnTitles);
			tableLayout.setEnableColumnChecked(columnVisible);
			RelativeLayout.LayoutParams tab_lp = new RelativeLayout.LayoutParams(
					AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
			tab_lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y,
					0, 0);
			tableLayout.setLayoutParams(tab_lp);
			tableLayout.setColumnCount(4);

			// The two stock-list screens start sorted on table column 0 with sort code 0. The
			// block screens highlight column 1 and sort by code 5.
			if (screenId == 4608 || screenId == 4609) {
				tableLayout.setSelectedColumn(0);
				sortColumn = 0;
			} else {
				tableLayout.setSelectedColumn(1);
				sortColumn = 5;
			}
			pageSize = AppGlobals.listPageSize;
			// If screenId is not in the table, currentIndex stays 0.
			for (int i = 0; i < screenIds.length; i++) {
				if (screenIds[i] == screenId) {
					currentIndex = i;
					break;
				}
			}
			// Only the two list-based tabs, kinds 2 and 3, load a single page.
			if (currentIndex == 7 || currentIndex == 8) {
				tableLayout.setLoadOnePage(true);
			} else {
				tableLayout.setLoadOnePage(false);
			}
			tableLayout.setColumnTitle(blockNames[currentIndex]);
			bottomButton = (BottomButton) findViewById(R.id.table_button);
			taskBar = (TaskBar) findViewById(R.id.table_btnbar);
			taskBar.setButtonMode(-1);
			taskBar.setSelectedIndex(5);

			LinearLayout linearRow = (LinearLayout) findViewById(R.id.table_row_2);
			// Full block names are used as tab labels only when the global user name equals this
			// value; all other users get the short names.
			if ("A1680".equals(AppGlobals.userName)) {
				indexTabBar = new IndexTabBar(this, blockNames);
			} else {
				indexTabBar = new IndexTabBar(this, shortBlockNames);
			}
			indexTabBar.attachTo(linearRow);
			indexTabBar.setBounds(AppGlobals.btnFirst);
			indexTabBar.build();
			indexTabBar.setSelectedIndex(currentIndex);

			// screenMode is non-zero in landscape (see onConfigurationChanged), where the bottom
			// bars are hidden.
			if (screenMode != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}
			sendStatsRequest(true);
		}
			break;
		}
	}

	@Override
	public final void onOptionItem(int itemId) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	/**
	 * Any exception while parsing is caught: pageStart falls back to lastPageStart and the table's
	 * loading state is cleared.
	 */
	@Override
	public final void onPacketReceived(NetworkResponse response) {
		try {
			// The header is two skipped shorts, then the total row count, then the number of
			// records in this reply.
			byte[] quoteData = response.getData(2955);
			if (quoteData != null) {
				PacketReader br = new PacketReader(quoteData);
				br.readShort();
				br.readShort();
				totalCount = br.readShort();
				int recordCount = br.readShort();
				String[][] displayValues = new String[recordCount][columnTitles.length];
				stockNames = new String[recordCount];
				int[][] colorValues = new int[recordCount][columnTitles.length];
				rowValues = new long[recordCount][columnTitles.length];
				TableLayout.noOp();
				tableLayout.setTotalRows(totalCount);
				// Records arrive last-first; fill rows from the top down
				for (int idx = recordCount - 1; idx >= 0; idx--) {
					// idx runs from recordCount-1 down to 0 and the row is recordCount-1-idx. With
					// 3 records the first one read (idx 2) lands in row 0 and the last (idx 0) in
					// row 2, so rows keep the order read.
					stockNames[Math.abs(idx - recordCount + 1)] = br.readString();
					displayValues[Math.abs(idx - recordCount + 1)][0] = br
							.readString();
					colorValues[Math.abs(idx - recordCount + 1)][0] = -25600;
					rowValues[Math.abs(idx - recordCount + 1)][0] = 0;
					// Each record holds a decimals byte, a skipped byte, the close price, a
					// skipped int, the latest price and three skipped ints. Screen 4607 then has
					// an extra short; every other screen has an active-flag byte instead.
					int priceDecimals = br.readByte();
					br.readByte();
					int closePrice = br.readInt();
					br.readInt();
					int latestPrice = br.readInt();
					br.readInt();
					br.readInt();
					br.readInt();
					if (screenId == 4607) {
						br.readShort();
					}
					int activeFlag = 0;
					if (screenId != 4607) {
						activeFlag = br.readByte();
					}
					int changePercent7 = br.readInt();
					int turnoverRate7 = br.readInt();
					int changePercent30 = br.readInt();
					int turnoverRate30 = br.readInt();

					// Stage values are offset by 10000 and passed with base 10000, so the same
					// helpers that compare latest to close in column 6 compare them to 10000. For
					// example, 250 becomes 10250 against 10000.
					displayValues[Math.abs(idx - recordCount + 1)][1] = TextUtil
							.formatChangeRate(changePercent7 + 10000, 10000);
					colorValues[Math.abs(idx - recordCount + 1)][1] = TextUtil
							.getColor(changePercent7 + 10000, 10000);
					rowValues[Math.abs(idx - recordCount + 1)][1] = TextUtil.toSortValue(changePercent7 + 10000, 10000);

					displayValues[Math.abs(idx - recordCount + 1)][2] = TextUtil
							.formatChangeRate(turnoverRate7 + 10000, 10000);
					colorValues[Math.abs(idx - recordCount + 1)][2] = -16711681;// 换手
					// Turnover has no direction, so any leading "+" produced by the change-rate
					// formatter is dropped.
					if (displayValues[Math.abs(idx - recordCount + 1)][2]
							.startsWith("+")) {
						displayValues[Math.abs(idx - recordCount + 1)][2] = displayValues[Math
								.abs(idx - recordCount + 1)][2]
								.substring(1);
					}
					rowValues[Math.abs(idx - recordCount + 1)][2] = TextUtil
							.toSortValue(turnoverRate7 + 10000, 10000);
					displayValues[Math.abs(idx - recordCount + 1)][3] = TextUtil
							.formatChangeRate(changePercent30 + 10000, 10000);
					colorValues[Math.abs(idx - recordCount + 1)][3] = TextUtil
							.getColor(changePercent30 + 10000, 10000);
					rowValues[Math.abs(idx - recordCount + 1)][3] = changePercent30;
					displayValues[Math.abs(idx - recordCount + 1)][4] = TextUtil
							.formatChangeRate(turnoverRate30 + 10000, 10000);
					colorValues[Math.abs(idx - recordCount + 1)][4] = -16711681;// 换手
					if (displayValues[Math.abs(idx - recordCount + 1)][4]
							.startsWith("+")) {
						displayValues[Math.abs(idx - recordCount + 1)][4] = displayValues[Math
								.abs(idx - recordCount + 1)][4]
								.substring(1);
					}
					rowValues[Math.abs(idx - recordCount + 1)][4] = turnoverRate30;
					displayValues[Math.abs(idx - recordCount + 1)][5] = TextUtil
							.formatPrice(latestPrice, priceDecimals);
					colorValues[Math.abs(idx - recordCount + 1)][5] = TextUtil
							.getColor(latestPrice, closePrice);
					// The base is 10 to the power of the decimals, for example 100 when two
					// decimals are sent.
					rowValues[Math.abs(idx - recordCount + 1)][5] = TextUtil
							.toSortValue(latestPrice, (int) Math.pow(10,
									priceDecimals));

					displayValues[Math.abs(idx - recordCount + 1)][6] = TextUtil
							.formatChangeRate(latestPrice, closePrice);
					colorValues[Math.abs(idx - recordCount + 1)][6] = colorValues[Math
							.abs(idx - recordCount + 1)][5];
					rowValues[Math.abs(idx - recordCount + 1)][6] = TextUtil
							.toSortValue(latestPrice, closePrice);
					// An active flag of 1 replaces the name color set above.
					if (activeFlag == 1) {
						colorValues[Math.abs(idx - recordCount + 1)][0] = -1;
					}
					// Column 7 repeats the stock code read as the record's first string.
					displayValues[Math.abs(idx - recordCount + 1)][7] = stockNames[Math
							.abs(idx - recordCount + 1)];
					colorValues[Math.abs(idx - recordCount + 1)][7] = -256;
					rowValues[Math.abs(idx - recordCount + 1)][7] = 0;
				}
				tableLayout.setStartIndex(pageStart);
				// Rows are replaced, not merged in place, when the page moved or the table is
				// still empty, as after clear() in onDataChanged.
				boolean reloadRows = (pageStart != lastPageStart)
						|| (tableLayout.getRowCount() <= 0);
				int mergeFlag = reloadRows ? 1 : 0;
				tableLayout.updateRows(mergeFlag, displayValues, colorValues);
				tableLayout.resetLoading();

				// Moving forward shifts the scroll offset only once the table holds at least 50
				// rows. Moving back always shifts it.
				if (pageStart != lastPageStart) {
					if (pageStart > lastPageStart) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.adjustOffsetForNextPage();
						}
					} else {
						tableLayout.adjustOffsetForPrevPage();
					}
				}
				// Recording the applied page makes the next reply for the same window take the
				// in-place path.
				lastPageStart = pageStart;

				// The follow-up request mirrors sendStatsRequest but covers the table's current
				// first row and row count, not pageStart and pageSize. It is kept in
				// pendingRequest so a scroll or the market-clock check can unregister it.
				if (mergeFlag == 1) {
					// 得到数据表示需要刷新了
					tableLayout.setSortDirection(sortOrder);
					RequestPacket2[] reqs;
					if (listKinds[currentIndex] == 2) {
						reqs = new RequestPacket2[2];
						reqs[0] = new RequestPacket2(2955);
						reqs[0].writeShort(107);
						reqs[0].writeShort(fieldMask);
						reqs[0].writeStringList(AppGlobals.laterStocks);
					} else if (listKinds[currentIndex] == 3) {
						reqs = new RequestPacket2[2];
						reqs[0] = new RequestPacket2(2955);
						reqs[0].writeShort(106);
						reqs[0].writeShort(fieldMask);
						reqs[0].writeStringList(AppGlobals.freeStocks);
					} else {
						reqs = new RequestPacket2[2];
						reqs[0] = new RequestPacket2(2955);
						reqs[0].writeShort(requestTypes[currentIndex]);
						if (currentIndex == 6) {
							reqs[0].writeShort(altFieldMask);
						} else {
							reqs[0].writeShort(fieldMask);
						}
						reqs[0].writeByte(sortColumn);
						reqs[0].writeByte(sortOrder);
						reqs[0].writeShort(tableLayout.getFirstRow());
						reqs[0].writeShort(tableLayout.getRowCount());
					}
					reqs[1] = new RequestPacket2(2963);
					RequestPacket pkt = new RequestPacket(reqs, screenId);
					registerRequest(pkt);
					pendingRequest = pkt;
				}
			}

			// The status reply skips a short and two bytes, then gives hour, minute and second.
			byte[] statusData = response.getData(2963);
			if (statusData != null) {
				PacketReader br = new PacketReader(statusData);
				br.readShort();
				br.readByte();
				br.readByte();
				AppGlobals.marketHour = br.readByte();
				AppGlobals.marketMinute = br.readByte();
				AppGlobals.marketSecond = br.readByte();

				// Stop polling outside trading hours
				if (AppGlobals.marketHour < 9
						|| AppGlobals.marketHour > 15 || (AppGlobals.marketHour == 15 && AppGlobals.marketMinute >= 30)) {
					unregisterRequest(pendingRequest);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pageStart = lastPageStart;
			tableLayout.resetLoading();
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	/**
	 * Each bottom tab index closes all screens and opens another market screen with its own screen
	 * id. Index 4 goes ahead only if the feature check passes, and other indexes do nothing.
	 */
	@Override
	public final void onPageChanged(int pageIndex) {
		switch (pageIndex) {
		case 0: {
			finishAll();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, bd);
			break;
		}
		case 1: {
			finishAll();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, bd);
			break;
		}
		case 2: {
			finishAll();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, bd);
			break;
		}
		case 3: {
			finishAll();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, bd);
			break;
		}
		case 4: {
			if (Functions.checkFeatureOrRedirect(1, this)) {
				finishAll();
				Bundle bd = new Bundle();
				bd.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, bd);
			}
			break;
		}
		case 5: {
			finishAll();
			startScreen(HKMarketScreen.class);
			break;
		}
		case 6: {
			finishAll();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, bd);
			break;
		}
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void showPopup() {
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	@Override
	public final void onDataChanged(int columnIndex) {
		Functions.debugPrint("seqtable id = " + columnIndex);
		// Clicked columns 1 to 6 map to sort codes 5, 6, 7, 8, 4 and 1; anything else maps to 0.
		int nextSortCol = 0;
		switch (columnIndex) {
		case 1:
			nextSortCol = 5;
			break;
		case 2:
			nextSortCol = 6;
			break;
		case 3:
			nextSortCol = 7;
			break;
		case 4:
			nextSortCol = 8;
			break;
		case 5:
			nextSortCol = 4;
			break;
		case 6:
			nextSortCol = 1;
			break;
		default:
			nextSortCol = 0;
			break;
		}

		// Order becomes 1 only when the same code is clicked again while order is 0. With
		// sortColumn 5 and order 0, clicking column 1 gives order 1, the next click gives 0, and a
		// click on another column gives 0.
		sortOrder = (byte) ((nextSortCol == sortColumn && sortOrder == 0) ? 1
				: 0);
		sortColumn = nextSortCol;
		// On the two list screens, a bubble sort reorders stockNames by the clicked column's
		// values. 4609 and 4608 use opposite comparisons for the same sortOrder.
		if ((screenId == 4608 || screenId == 4609) && rowValues != null) {
			if (screenId == 4609) {
				for (int i = 0; i < rowValues.length - 1; i++) {
					for (int j = 0; j < rowValues.length - i - 1; j++) {
						if ((sortOrder == 1 && rowValues[j][columnIndex] < rowValues[j + 1][columnIndex])
								|| (sortOrder == 0 && rowValues[j][columnIndex] > rowValues[j + 1][columnIndex])) {
							long k = rowValues[j][columnIndex];
							rowValues[j][columnIndex] = rowValues[j + 1][columnIndex];
							rowValues[j + 1][columnIndex] = k;
							String stock = stockNames[j];
							stockNames[j] = stockNames[j + 1];
							stockNames[j + 1] = stock;
						}
					}
				}
				// The global list is replaced, so the next kind 3 request sends the codes in the
				// new order.
				AppGlobals.freeStocks = new Vector<String>();
				for (int i = 0; i < stockNames.length; i++) {
					AppGlobals.freeStocks.add(stockNames[i]);
				}
			} else {
				for (int i = 0; i < rowValues.length - 1; i++) {
					for (int j = 0; j < rowValues.length - i - 1; j++) {
						if ((sortOrder == 0 && rowValues[j][columnIndex] < rowValues[j + 1][columnIndex])
								|| (sortOrder == 1 && rowValues[j][columnIndex] > rowValues[j + 1][columnIndex])) {
							long k = rowValues[j][columnIndex];
							rowValues[j][columnIndex] = rowValues[j + 1][columnIndex];
							rowValues[j + 1][columnIndex] = k;
							String stock = stockNames[j];
							stockNames[j] = stockNames[j + 1];
							stockNames[j + 1] = stock;
						}
					}
				}
				AppGlobals.laterStocks = new Vector<String>();
				for (int i = 0; i < stockNames.length; i++) {
					AppGlobals.laterStocks.add(stockNames[i]);
				}
			}
		}
		// Paging restarts at row 0 and the table is cleared, so the reply finds it empty and
		// replaces all rows.
		pageStart = 0;
		lastPageStart = 0;
		tableLayout.resetOffsetY();
		tableLayout.clear();
		sendStatsRequest(true);
	}

	@Override
	public final void onPreLoad() {
		// The task bar height is computed once and then kept in the global.
		if (AppGlobals.taskBarHeight == 0) {
			AppGlobals.taskBarHeight = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		// In portrait the table rectangle also subtracts the task bar height. The tab bar
		// rectangle sits directly below the table with height densityLevel*30/100, for example 48
		// when densityLevel is 160.
		if (screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(
					0,
					AppGlobals.bitmapCountB,
					AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.densityLevel * 30 / 100
							- AppGlobals.bitmapCountA
							- AppGlobals.taskBarHeight
							- AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(
					0,
					AppGlobals.bitmapCountB,
					AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.densityLevel * 30 / 100
							- AppGlobals.bitmapCountB);
		}
		AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.btnSearch.y
				+ AppGlobals.btnSearch.height, AppGlobals.marginLeft,
				AppGlobals.densityLevel * 30 / 100);
	}

	@Override
	public final void onFocusChanged(int focusIndex) {
		// The screen is reopened with the chosen tab's id instead of being updated in place.
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIds[focusIndex]);
		startScreenWithExtras(PartstaticScreen.class, bd);
		finish();
	}

	@Override
	public final void onPostLoad() {
	}

	@Override
	public final void onModeChanged(int direction) {
		// Direction 2 pages back ten rows, clamped at 0: a first row of 25 gives 15, and a first
		// row of 4 gives 0. It does nothing when already at row 0. Direction 3 pages forward from
		// the row after the last row while the table reports more rows.
		if (direction == 2) {
			if (pageStart != 0) {
				unregisterRequest(pendingRequest);
				pageSize = 10;
				pageStart = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout
						.getFirstRow() - pageSize : 0;
				sendStatsRequest(false);
			}
		} else if (direction == 3 && tableLayout.getRows() != null
				&& tableLayout.hasMoreRows()) {
			unregisterRequest(pendingRequest);
			pageStart = tableLayout.getLastRow() + 1;
			pageSize = 10;
			sendStatsRequest(false);
		}
	}

	/**
	 * Kinds 2 and 3 send their stock list with fieldMask and no paging fields. Kind 1 sends the
	 * block type, mask, sort code, order, pageStart and pageSize.
	 */
	private void sendStatsRequest(boolean resetPage) {
		tableLayout.setSortDirection(sortOrder);
		RequestPacket2[] reqs;
		if (listKinds[currentIndex] == 2) {
			reqs = new RequestPacket2[2];
			reqs[0] = new RequestPacket2(2955);
			reqs[0].writeShort(107);
			reqs[0].writeShort(fieldMask);
			reqs[0].writeStringList(AppGlobals.laterStocks);
		} else if (listKinds[currentIndex] == 3) {
			reqs = new RequestPacket2[2];
			reqs[0] = new RequestPacket2(2955);
			reqs[0].writeShort(106);
			reqs[0].writeShort(fieldMask);
			reqs[0].writeStringList(AppGlobals.freeStocks);
		} else {
			reqs = new RequestPacket2[2];
			reqs[0] = new RequestPacket2(2955);
			reqs[0].writeShort(requestTypes[currentIndex]);
			if (currentIndex == 6) {
				reqs[0].writeShort(altFieldMask);
			} else {
				reqs[0].writeShort(fieldMask);
			}
			reqs[0].writeByte(sortColumn);
			reqs[0].writeByte(sortOrder);
			reqs[0].writeShort(pageStart);
			reqs[0].writeShort(pageSize);
		}
		// The second part is an empty 2963 packet, whose reply carries the market clock.
		reqs[1] = new RequestPacket2(2963);
		sendRequest(new RequestPacket(reqs, screenId), resetPage);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Portrait (1) gives screenMode 0 and landscape (2) gives 1. onPreLoad then rebuilds the
		// rectangles that are applied to the views below.
		screenMode = config.orientation - 1;
		Functions.debugPrint("orientation = " + screenMode);
		updateScreenMetrics();
		onPreLoad();
		dismissPopup();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		indexTabBar.setBounds(AppGlobals.btnFirst);
		RelativeLayout.LayoutParams tab_lp = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		tab_lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		tableLayout.setLayoutParams(tab_lp);
		tableLayout.setLayout(AppGlobals.btnSearch);
		tableLayout.resetOffsetY();
		tableLayout.computeContentSize();
		tableLayout.updatePagingState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Menu opens the popup and search opens the stock search. The key is still passed to the
		// superclass.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			showPopup();
			break;
		}
		case KeyEvent.KEYCODE_SEARCH: {
			startScreen(SearchStockScreen.class);
			break;
		}
		}
		return super.onKeyDown(keyCode, ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent ev) {
		Functions.debugPrint("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch event is reported as handled.
		return true;
	}

	@Override
	public final void onSwipeLeft() {
		// For a valid selected row, the row key, its first column text, its index and all row keys
		// are copied into the globals before MinuteScreen opens with this screen as host.
		Vector keys = tableLayout.getRowKey();
		if (keys != null) {
			int rowIdx = tableLayout.getSelectedRow();
			int count = keys.size();
			if (rowIdx >= 0 && rowIdx < count) {
				AppGlobals.cacheKey = (String) keys.elementAt(rowIdx);
				String[] rowData = (String[]) tableLayout.getRows().elementAt(rowIdx);
				AppGlobals.cacheValue = rowData[0];
				AppGlobals.cacheHits = rowIdx;
				AppGlobals.cacheKeys = new String[count];
				for (int j = 0; j < keys.size(); j++) {
					AppGlobals.cacheKeys[j] = (String) keys.elementAt(j);
				}
				startScreen(MinuteScreen.class);
				MinuteScreen.setHost(PartstaticScreen.this);
			}
		}
	}

}
