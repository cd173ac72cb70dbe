/*
 * Shows a paged, sortable money-flow table for one of three periods picked on a tab bar (day,
 * week, month). Screen id 4200 queries with a fixed region of 105. Any other id is a drill-down
 * opened by swiping left on a 4200 row: it queries region screenId - 4200 and shows a footer row
 * built from data the parent left in AppGlobals. Each request pairs a 2955 table query with a 2963
 * clock query. onPacketReceived fills cells for all three periods from one reply, shows the
 * selected one and registers a follow-up request, which the server-time check may cancel. Tab
 * changes, sorting and paging reset or move scrollPos and then request again.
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
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class SVListScreen extends WindowsManager {
	/**
	 * Popup menu source, built in initLayout from AppConfig icons and names and handed to
	 * setupPopup in showPopup.
	 */
	private DataPoller menuAdapter = null;
	/**
	 * Last key pressed; onKeyDown sets it and onKeyUp clears it to 0.
	 */
	int keyCode;

	/**
	 * Three-tab period selector; its selection is mirrored in type and handled in onFocusChanged.
	 */
	private IndexTabBar indexTabBar;

	/**
	 * Grid that onPacketReceived fills; the follow-up requests read its first row and row count
	 * back from it.
	 */
	private TableLayout tableLayout = null;

	/**
	 * The order here fixes the cell indices 0 to 8 written in onPacketReceived: name, net, share
	 * of turnover, inflow, outflow, turnover, change, turnover rate, code.
	 */
	String[] columnTitles = { "名称", "净额", "占成交额", "流入", "流出", "成交额",
			"涨幅", "换手率", "代码" };

	private BottomButton bottomButton;
	private TaskBar taskBar;

	/**
	 * Rows asked for per request. Every request path sets it to 10, and onPacketReceived caps the
	 * reported total at it.
	 */
	private int pageSize = 0;

	/**
	 * Sort field sent with each 2955 request; onFocusChanged and onDataChanged set it to 17, 18 or
	 * 19 for tab 0, 1 or 2.
	 */
	private int requestType = 17;

	/**
	 * Only index 1, the net column, is marked sortable, and that is the only index onDataChanged
	 * turns into a sort field.
	 */
	boolean[] sortableColumns = { false, true, false, false, false, false, false,
			false };

	/**
	 * Constant second short of every 2955 request.
	 */
	private int paramId = 5136;
	/**
	 * Total row count from the latest reply, capped at pageSize before it reaches the table.
	 */
	private int rowCount;

	/**
	 * Start row of the next request. lastScrollPos holds the start of the last reply shown, and
	 * onPacketReceived compares the two to tell a page turn, and its direction, from a plain
	 * refresh.
	 */
	private int scrollPos = 0;
	private int lastScrollPos = 0;

	/**
	 * 0 or 1, sent with each request and mirrored on the table; onDataChanged toggles it and a tab
	 * change resets it to 0.
	 */
	private byte sortOrder = 0;

	private String[] periodNames = { "最近1天", "最近1周", "最近1月" };

	/**
	 * Column title: fixed text on screen 4200, otherwise the row name the parent stored in
	 * AppGlobals.cacheValue.
	 */
	private String title;

	/**
	 * type is the selected period tab; it picks the content plane shown and the footer entry.
	 * region is the row index in the parent table and is used only to pick the footer.
	 */
	private int type = 0;
	private int region = 0;

	public SVListScreen() {
	}

	/**
	 * Cancels the pending request first, then sends 2955 (region, paramId, sort field, order,
	 * start row, row count) together with an empty 2963. Drill-downs pass screenId - 4200, so
	 * screen 4203 queries region 3.
	 */
	private void requestData(int actualRegion, boolean showProgress) {
		final int screenId = this.screenId;
		unregisterRequest(pendingRequest);
		RequestPacket2[] request = new RequestPacket2[2];

		request[0] = new RequestPacket2(2955);
		request[0].writeShort(actualRegion);
		request[0].writeShort(paramId);
		request[0].writeByte(requestType);
		request[0].writeByte(sortOrder);
		request[0].writeShort(scrollPos);
		request[0].writeShort(pageSize);

		request[1] = new RequestPacket2(2963);

		RequestPacket requestPacket = new RequestPacket(request, screenId);
		sendRequest(requestPacket, showProgress);
	}

	/**
	 * Same packet layout as requestData, but the region is fixed at 105 and the table's sort
	 * direction is set first; only screen 4200 uses it.
	 */
	private void requestFirstPage(boolean showProgress) {
		final int screenId = this.screenId;
		unregisterRequest(pendingRequest);
		tableLayout.setSortDirection(sortOrder);
		RequestPacket2[] request = new RequestPacket2[2];

		request[0] = new RequestPacket2(2955);
		request[0].writeShort(105);
		request[0].writeShort(paramId);
		request[0].writeByte(requestType);
		request[0].writeByte(sortOrder);
		request[0].writeShort(scrollPos);
		request[0].writeShort(pageSize);

		request[1] = new RequestPacket2(2963);

		RequestPacket requestPacket = new RequestPacket(request, screenId);

		sendRequest(requestPacket, showProgress);
	}

	@Override
	public final void initLayout() {
		// A drill-down receives screenId 4200 + n, type and region from the parent's onSwipeLeft.
		Bundle extras = this.getIntent().getExtras();
		screenId = extras.getInt("screenId");
		type = extras.getInt("type");
		region = extras.getInt("region");

		menuAdapter = new DataPoller(this, 2,
				AppConfig.menuIcons, AppConfig.menuNames);
		scrollPos = 0;
		lastScrollPos = 0;

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));

		((CustomTitle) this.findViewById(R.id.table_upbar)).setTitle("SV资金流");

		LinearLayout row2 = (LinearLayout) findViewById(R.id.table_row_2);

		// The tab bar is placed in AppGlobals.btnFirst, which onPreLoad computes just below the
		// table area.
		indexTabBar = new IndexTabBar(this, periodNames);

		indexTabBar.attachTo(row2);
		indexTabBar.setBounds(AppGlobals.btnFirst);
		indexTabBar.build();

		// Starts on the period from the extras, so a drill-down opens on its parent's tab.
		indexTabBar.setSelectedIndex(type);

		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnName(columnTitles);
		tableLayout.setEnableColumnChecked(sortableColumns);
		tableLayout.setColumnCount(1);
		tableLayout.setShowCode(true);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		layoutParams.setMargins(AppGlobals.btnSearch.x,
				AppGlobals.btnSearch.y, 0, 0);
		tableLayout.setLayoutParams(layoutParams);
		// Must be set before the first request below, which sends it as the row count.
		pageSize = 10;

		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setButtonMode(14);
		taskBar.setSelectedIndex(5);

		// Screen 4200 sends the fixed-region query. Any other id enables the footer row and
		// queries region screenId - 4200, titled with the row name the parent saved.
		switch (screenId) {
		case 4200:
			requestFirstPage(true);
			title = "SV资金流";
			break;
		default:
			title = AppGlobals.cacheValue;
			tableLayout.enableFooterRow();
			requestData(screenId - 4200, true);
			break;
		}

		tableLayout.setColumnTitle(title);

		// screenMode is 1 in landscape (see onConfigurationChanged), and the bottom bars are
		// hidden there.
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onOptionItem(int option) {

	}

	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	/**
	 * Decodes a reply that may carry a 2955 table block, a 2963 clock block or both, in that
	 * order. Any exception silently drops the rest of the reply, so a failed table parse also
	 * skips the clock check.
	 */
	@Override
	public final void onPacketReceived(NetworkResponse result) {
		try {
			int i, j;

			byte[] mData = result.getData(2955);

			if (mData != null) {
				long num400, num700;
				long buyTotalAmount, sellTotalAmount, buyAverageAmount, sellAverageAmount, netAmount, turnover;
				long netAmount1000;

				PacketReader reader = new PacketReader(mData);

				// Header: a skipped short, a flag short naming the optional groups each row
				// carries, the total row count, then the number of rows in this reply. j is that
				// count minus one; 10 rows give j = 9.
				reader.readShort();

				int request = reader.readShort();

				rowCount = reader.readShort();

				j = reader.readShort() - 1;

				String[][][] content;
				int[][][] colors;
				int[] rawFlowDirection = null;

				// Three planes, one per period tab, indexed later by type; only screen 4200 also
				// keeps one direction short per row.
				if (screenId == 4200) {
					content = new String[3][j + 1][columnTitles.length];

					colors = new int[3][j + 1][columnTitles.length];

					rawFlowDirection = new int[j + 1];

				} else {
					content = new String[3][j + 1][columnTitles.length];

					colors = new int[3][j + 1][columnTitles.length];
				}

				// For example, a total of 37 with pageSize 10 hands 10 to setTotalRows.
				if (rowCount > pageSize)
					rowCount = pageSize;
				
				tableLayout.setTotalRows(rowCount);

				// i runs from j down to 0, so Math.abs(i - j), which equals j - i, walks rows 0..j
				// in arrival order: with j = 9, i = 9 writes row 0.
				for (i = j; i >= 0; --i) {
					// The fixed part of each row must be read in this order: code, name, two
					// skipped bytes, base price, a skipped int, current price, two skipped ints,
					// packed turnover.
					String info_code = reader.readString();

					content[0][Math.abs(i - j) + 0][0] = reader.readString();
					colors[0][Math.abs(i - j) + 0][0] = -256 * 100;

					// The name is the same on all three planes.
					content[1][Math.abs(i - j) + 0][0] = content[0][Math.abs(i
							- j) + 0][0];
					colors[1][Math.abs(i - j) + 0][0] = colors[0][Math.abs(i
							- j) + 0][0];

					content[2][Math.abs(i - j) + 0][0] = content[0][Math.abs(i
							- j) + 0][0];
					colors[2][Math.abs(i - j) + 0][0] = colors[0][Math.abs(i
							- j) + 0][0];

					reader.readByte();

					reader.readByte();

					int basePrice = reader.readInt();

					reader.readInt();

					int currentPrice = reader.readInt();

					reader.readInt();

					reader.readInt();

					turnover = TextUtil.unpackLong(reader.readInt());

					// Only the 4200 reply carries this extra short per row; reading it on other
					// screens would shift every later field.
					if (screenId == 4200) {
						rawFlowDirection[Math.abs(i - j) + 0] = reader.readShort();
					}

					// Reset for each row, so a group the flags leave out shows zeros rather than
					// the previous row's values.
					sellAverageAmount = 0;
					buyAverageAmount = 0;
					sellTotalAmount = 0;
					buyTotalAmount = 0;
					netAmount1000 = 0;
					num400 = 0;
					num700 = 0;
					netAmount = 0;
					// Optional fields follow, each group present when its flag bit is set
					int dayTurnoverRate = 0;
					// Bit 4 marks one short. For example, request 0x1010 sets bits 4 and 12 but
					// not bit 10.
					if ((request >>> 4 & 0x1) != 0) {
						int value = reader.readShort();
						dayTurnoverRate = value;
					}
					int weekChange = 0;
					int weekTurnoverRate = 0;
					int monthChange = 0;
					int monthTurnoverRate = 0;
					if ((request >>> 10 & 0x1) != 0) {
						weekChange = reader.readInt();
						weekTurnoverRate = reader.readInt();
						monthChange = reader.readInt();
						monthTurnoverRate = reader.readInt();
					}
					// Eight packed ints are unpacked with TextUtil.unpackLong: buy and sell
					// amounts for each of the three planes, plus the turnover that the second and
					// third planes' shares are measured against.
					if ((request >>> 12 & 0x1) != 0) {
						int buyTotal = reader.readInt();
						int sellTotal = reader.readInt();
						int buyAverage = reader.readInt();
						int sellAverage = reader.readInt();
						int weekTurnover = reader.readInt();
						int monthBuy = reader.readInt();
						int monthSell = reader.readInt();
						int monthTurnover = reader.readInt();

						buyTotalAmount = TextUtil.unpackLong(buyTotal);
						sellTotalAmount = TextUtil.unpackLong(sellTotal);
						buyAverageAmount = TextUtil.unpackLong(buyAverage);
						sellAverageAmount = TextUtil.unpackLong(sellAverage);
						netAmount1000 = TextUtil.unpackLong(weekTurnover);
						num700 = TextUtil.unpackLong(monthBuy);
						num400 = TextUtil.unpackLong(monthSell);
						netAmount = TextUtil.unpackLong(monthTurnover);

					}

					// Net is buy minus sell for each plane; buy 500 and sell 320 give 180,
					// coloured by sign. The share column uses the absolute net, so the sign shows
					// only through the copied colour.
					long netAmount400_percent100 = buyTotalAmount
							- sellTotalAmount;
					long netAmount700_percent1000 = buyAverageAmount
							- sellAverageAmount;
					long netAmount1400_percent400 = num700 - num400;

					String turnover_percent400 = TextUtil.formatAmplitude(
							Math.abs(netAmount400_percent100), turnover);
					String turnover_percent700 = TextUtil.formatAmplitude(
							Math.abs(netAmount700_percent1000), netAmount1000);
					String turnover_percent1000 = TextUtil.formatAmplitude(
							Math.abs(netAmount1400_percent400), netAmount);

					content[0][Math.abs(i - j) + 0][1] = Functions
							.formatAmount((netAmount400_percent100));
					colors[0][Math.abs(i - j) + 0][1] = TextUtil
							.signColor(netAmount400_percent100);

					content[1][Math.abs(i - j) + 0][1] = Functions
							.formatAmount((netAmount700_percent1000));
					colors[1][Math.abs(i - j) + 0][1] = TextUtil
							.signColor(netAmount700_percent1000);

					content[2][Math.abs(i - j) + 0][1] = Functions
							.formatAmount((netAmount1400_percent400));
					colors[2][Math.abs(i - j) + 0][1] = TextUtil
							.signColor(netAmount1400_percent400);

					content[0][Math.abs(i - j) + 0][3] = Functions
							.formatAmount((buyTotalAmount));
					// -65536 and -16711936 are the ARGB ints of Android Color.RED and Color.GREEN,
					// so inflow cells are red and outflow cells green on every plane.
					colors[0][Math.abs(i - j) + 0][3] = -65536;

					content[1][Math.abs(i - j) + 0][3] = Functions
							.formatAmount((buyAverageAmount));
					colors[1][Math.abs(i - j) + 0][3] = -65536;

					content[2][Math.abs(i - j) + 0][3] = Functions
							.formatAmount((num700));
					colors[2][Math.abs(i - j) + 0][3] = -65536;

					content[0][Math.abs(i - j) + 0][4] = Functions
							.formatAmount((sellTotalAmount));
					colors[0][Math.abs(i - j) + 0][4] = -16711936;

					content[1][Math.abs(i - j) + 0][4] = Functions
							.formatAmount((sellAverageAmount));
					colors[1][Math.abs(i - j) + 0][4] = -16711936;

					content[2][Math.abs(i - j) + 0][4] = Functions
							.formatAmount((num400));
					colors[2][Math.abs(i - j) + 0][4] = -16711936;

					content[0][Math.abs(i - j) + 0][2] = turnover_percent400;
					colors[0][Math.abs(i - j) + 0][2] = colors[0][Math.abs(i
							- j) + 0][1];

					content[1][Math.abs(i - j) + 0][2] = turnover_percent700;
					colors[1][Math.abs(i - j) + 0][2] = colors[1][Math.abs(i
							- j) + 0][1];

					content[2][Math.abs(i - j) + 0][2] = turnover_percent1000;
					colors[2][Math.abs(i - j) + 0][2] = colors[2][Math.abs(i
							- j) + 0][1];

					// Each plane's unpacked turnover is multiplied by 10000 before formatting; an
					// unpacked 12 is formatted as 120000.
					content[0][Math.abs(i - j) + 0][5] = Functions
							.formatAmount(((long) (turnover * 10000)));
					colors[0][Math.abs(i - j) + 0][5] = -16711681;

					content[1][Math.abs(i - j) + 0][5] = Functions
							.formatAmount(((long) (netAmount1000 * 10000)));
					colors[1][Math.abs(i - j) + 0][5] = -16711681;

					content[2][Math.abs(i - j) + 0][5] = Functions
							.formatAmount((long) (netAmount * 10000));
					colors[2][Math.abs(i - j) + 0][5] = -16711681;

					// Rates are passed as an offset from a 10000 base: raw 250 becomes
					// formatChangeRate(10250, 10000), and an absent group gives (10000, 10000).
					content[0][Math.abs(i - j) + 0][7] = TextUtil.formatChangeRate(
							dayTurnoverRate + 10000, 10000);
					colors[0][Math.abs(i - j) + 0][7] = -16711681;

					content[1][Math.abs(i - j) + 0][7] = TextUtil.formatChangeRate(
							weekTurnoverRate + 10000, 10000);
					colors[1][Math.abs(i - j) + 0][7] = -16711681;

					content[2][Math.abs(i - j) + 0][7] = TextUtil.formatChangeRate(
							monthTurnoverRate + 10000, 10000);
					colors[2][Math.abs(i - j) + 0][7] = -16711681;

					// The day plane compares currentPrice with basePrice directly; the week and
					// month planes use the offset form with weekChange and monthChange.
					content[0][Math.abs(i - j) + 0][6] = TextUtil.formatChangeRate(
							currentPrice, basePrice);
					colors[0][Math.abs(i - j) + 0][6] = TextUtil.getColor(currentPrice,
							basePrice);

					content[1][Math.abs(i - j) + 0][6] = TextUtil.formatChangeRate(
							weekChange + 10000, 10000);
					colors[1][Math.abs(i - j) + 0][6] = TextUtil.getColor(
							weekChange + 10000, 10000);

					content[2][Math.abs(i - j) + 0][6] = TextUtil.formatChangeRate(
							monthChange + 10000, 10000);
					colors[2][Math.abs(i - j) + 0][6] = TextUtil.getColor(
							monthChange + 10000, 10000);

					content[0][Math.abs(i - j) + 0][8] = info_code;
					colors[0][Math.abs(i - j) + 0][8] = -256;

					content[1][Math.abs(i - j) + 0][8] = info_code;
					colors[1][Math.abs(i - j) + 0][8] = -256;

					content[2][Math.abs(i - j) + 0][8] = info_code;
					colors[2][Math.abs(i - j) + 0][8] = -256;
				}

				// A follow-up request is built on a page turn or when the table was still empty
				// before this fill.
				if (screenId == 4200) {
					tableLayout.setStartIndex(scrollPos);
					boolean requestData;
					if (scrollPos != lastScrollPos || tableLayout.getRowCount() <= 0) {
						requestData = true;
					} else {
						requestData = false;
					}
					// setupFiveRecData receives all three planes plus the direction array, while
					// updateRowsWithExtras shows only plane type.
					tableLayout.setupFiveRecData(content, colors, rawFlowDirection);
					tableLayout.updateRowsWithExtras(requestData ? 1 : 0, content[type],
							colors[type], rawFlowDirection);
					
					tableLayout.resetLoading();
					// Paging forward shifts the offset only once the table holds at least 50 rows;
					// paging back always shifts it.
					if (scrollPos != lastScrollPos) {
						if (scrollPos > lastScrollPos) {
							if (tableLayout.getRowCount() >= 50)
								tableLayout.adjustOffsetForNextPage();
						} else {
							tableLayout.adjustOffsetForPrevPage();
						}
					}
					// Updated only after both comparisons above, so the next reply compares
					// against this start row.
					lastScrollPos = scrollPos;
					// The follow-up uses the table's current first row and row count, not
					// scrollPos and pageSize. It is registered and stored as pendingRequest, so
					// later unregisterRequest calls, the time check included, cancel it.
					if (requestData) {
						unregisterRequest(pendingRequest);
						tableLayout.setSortDirection(sortOrder);
						RequestPacket2[] nRequest = new RequestPacket2[2];

						nRequest[0] = new RequestPacket2(2955);
						nRequest[0].writeShort(105);
						nRequest[0].writeShort(paramId);
						nRequest[0].writeByte(requestType);
						nRequest[0].writeByte(sortOrder);
						nRequest[0].writeShort(tableLayout.getFirstRow());
						nRequest[0].writeShort(tableLayout.getRowCount());

						nRequest[1] = new RequestPacket2(2963);

						RequestPacket newRequest = new RequestPacket(nRequest,
								screenId);
						registerRequest(newRequest);

						pendingRequest = newRequest;

					}
				} else {
					// Drill-down path: no direction array, and the footer comes from
					// AppGlobals.tableStrings and tableIndexes at [type][region], which the parent
					// 4200 screen filled before opening this one.
					tableLayout.setStartIndex(scrollPos);
					boolean requestData;
					if (scrollPos != lastScrollPos || tableLayout.getRowCount() <= 0) {
						requestData = true;
					} else {
						requestData = false;
					}
					
					tableLayout.updateRows(requestData ? 1 : 0, content[type],
							colors[type]);
					
					tableLayout.setfooter(AppGlobals.tableStrings[type][region],
							AppGlobals.tableIndexes[type][region]);
					tableLayout.resetLoading();
					if (scrollPos != lastScrollPos) {
						if (scrollPos > lastScrollPos) {
							if (tableLayout.getRowCount() >= 50)
								tableLayout.adjustOffsetForNextPage();
						} else {
							tableLayout.adjustOffsetForPrevPage();
						}
					}
					lastScrollPos = scrollPos;
					if (requestData) {
						// Same follow-up as above, but with region screenId - 4200 and without
						// setting the table's sort direction.
						int actualRegion = screenId - 4200;
						unregisterRequest(pendingRequest);
						RequestPacket2[] nRequest = new RequestPacket2[2];

						nRequest[0] = new RequestPacket2(2955);
						nRequest[0].writeShort(actualRegion);
						nRequest[0].writeShort(paramId);
						nRequest[0].writeByte(requestType);
						nRequest[0].writeByte(sortOrder);
						nRequest[0].writeShort(tableLayout.getFirstRow());
						nRequest[0].writeShort(tableLayout.getRowCount());

						nRequest[1] = new RequestPacket2(2963);

						RequestPacket newRequest = new RequestPacket(nRequest,
								screenId);
						registerRequest(newRequest);

						pendingRequest = newRequest;
					}
				}

			}
			// Clock block: a skipped short and two skipped bytes, then hour, minute and second,
			// stored in AppGlobals.
			mData = result.getData(2963);
			if (mData != null) {
				PacketReader reader = new PacketReader(mData);

				reader.readShort();

				reader.readByte();

				reader.readByte();

				AppGlobals.serverHour = reader.readByte();
				AppGlobals.serverMinute = reader.readByte();
				AppGlobals.serverSecond = reader.readByte();

				// Stop refreshing before 9:00 and from 15:30 on
				if (AppGlobals.serverHour < 9
						|| AppGlobals.serverHour > 15
						|| (AppGlobals.serverHour == 15 && AppGlobals.serverMinute >= 30)) {

					unregisterRequest(pendingRequest);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final void initData() {

	}

	/**
	 * Only screen 4200 clears cacheSize, which its onSwipeLeft set when opening a drill-down.
	 */
	@Override
	public final void releaseResources() {
		if (screenId == 4200) {
			AppGlobals.cacheSize = 0;
		}
	}

	/**
	 * Task-bar indices 0 to 6 each close all screens with finishAll and open another screen with
	 * its own id. Index 4 does so only when checkFeatureOrRedirect(1, this) passes, and other
	 * indices do nothing.
	 */
	@Override
	public final void onPageChanged(int index) {
		switch (index) {
		case 0:
			finishAll();
			Bundle extras = new Bundle();
			extras.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, extras);
			break;
		case 1:
			finishAll();
			Bundle extras1 = new Bundle();
			extras1.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, extras1);
			break;
		case 2:
			finishAll();
			Bundle extras2 = new Bundle();
			extras2.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, extras2);
			break;
		case 3:
			finishAll();
			Bundle extras3 = new Bundle();
			extras3.putInt("screenId", 2601);
			extras3.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, extras3);
			break;
		case 4:
			if (Functions.checkFeatureOrRedirect(1, this)) {
				finishAll();
				Bundle extras4 = new Bundle();
				extras4.putInt("screenId", 5002);
				this.startScreenWithExtras(WorldMarketScreen.class, extras4);
			}
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAll();
			Bundle extras5 = new Bundle();
			extras5.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, extras5);
			break;
		default:
			break;
		}

	}

	@Override
	public final void onNetworkUnavailable() {

	}

	/**
	 * The popup is placed at marginLeft, y 158, with menuAdapter before the base class shows it.
	 */
	@Override
	public final void showPopup() {
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	/**
	 * Only column index 1 maps to a sort field; any other index stores 0 in requestType. On tab 1
	 * with requestType 18 and order 0, tapping net keeps 18 and flips the order to 1; tapping
	 * again sets it back to 0.
	 */
	@Override
	public final void onDataChanged(int index) {
		Functions.debugPrint("seqtable id = " + index);
		int tmpTableType = 0;

		switch (index) {
		case 1:
			if (type == 0) {
				tmpTableType = 17;
			} else if (type == 1) {
				tmpTableType = 18;
			} else {
				tmpTableType = 19;
			}
			break;
		default:
			break;
		}

		// Same column again toggles the order, a new column starts descending
		sortOrder = tmpTableType == requestType && sortOrder == 0 ? (byte) 1
				: (byte) 0;

		requestType = tmpTableType;

		// Row 0 and an empty table are restored before requesting, so the reply is not treated as
		// a page turn against stale positions.
		scrollPos = 0;
		lastScrollPos = 0;
		tableLayout.resetScroll();
		tableLayout.clear();
		tableLayout.setSortDirection(sortOrder);

		if (screenId == 4200) {
			requestFirstPage(true);
		} else {
			requestData(screenId - 4200, true);
		}

	}

	/**
	 * Computes the table rect btnSearch and the tab rect btnFirst in AppGlobals. The tab height is
	 * densityLevel * 30 / 100, so 240 gives 72, and the table height subtracts it. Portrait also
	 * subtracts bitmapCountA and the button-bar height. btnFirst sits directly under the table, at
	 * y = bitmapCountB + table height.
	 */
	@Override
	public final void onPreLoad() {

		// Computed once and cached globally: nullButton.height scaled by maxZoom, plus 4.
		if (AppGlobals.buttonBarHeight == 0) {
			AppGlobals.buttonBarHeight = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}

		if (screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
					AppGlobals.marginLeft, AppGlobals.marginTop
							- AppGlobals.densityLevel * 30 / 100
							- AppGlobals.bitmapCountA - AppGlobals.buttonBarHeight
							- AppGlobals.bitmapCountB);
		} else {

			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
					AppGlobals.marginLeft, AppGlobals.marginTop
							- AppGlobals.bitmapCountB
							- AppGlobals.densityLevel * 30 / 100);
		}
		AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB
				+ AppGlobals.btnSearch.height, AppGlobals.marginLeft,
				AppGlobals.densityLevel * 30 / 100);

	}

	/**
	 * Tab switch: the new period starts at row 0 in order 0, and requestType follows the tab.
	 */
	@Override
	public final void onFocusChanged(int index) {
		type = index;
		scrollPos = 0;
		lastScrollPos = 0;
		tableLayout.resetScroll();
		tableLayout.clear();
		sortOrder = 0;
		pageSize = 10;

		tableLayout.setSortDirection(sortOrder);

		if (type == 0) {
			requestType = 17;
		} else if (type == 1) {
			requestType = 18;
		} else {
			requestType = 19;
		}

		if (screenId == 4200) {
			requestFirstPage(true);
		} else {
			requestData(screenId - 4200, true);
		}

	}

	@Override
	public final void onPostLoad() {

	}

	/**
	 * Mode 2 pages back by pageSize from the table's first row, floored at 0 (first row 25 gives
	 * 15, 6 gives 0), and does nothing when already at 0. Mode 3 pages forward from the row after
	 * the last shown, only when the table has rows and reports more. Both request without a
	 * progress indicator.
	 */
	@Override
	public final void onModeChanged(int newMode) {
		if (newMode == 2) {
			if (scrollPos != 0) {
				unregisterRequest(pendingRequest);
				pageSize = 10;
				scrollPos = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout
						.getFirstRow() - pageSize : 0;
				if (screenId == 4200) {
					requestFirstPage(false);
				} else {
					requestData(screenId - 4200, false);
				}
			}
		} else if (newMode == 3 && tableLayout.getRows() != null) {
			if (tableLayout.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				scrollPos = tableLayout.getLastRow() + 1;
				pageSize = 10;
				if (screenId == 4200) {
					requestFirstPage(false);
				} else {
					requestData(screenId - 4200, false);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration.ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so screenMode
		// becomes 0 in portrait and 1 in landscape.
		screenMode = newConfig.orientation - 1;

		Functions.debugPrint("orientation = " + screenMode);

		updateScreenMetrics();
		// Must run before the rects are reapplied below, since those read the new btnSearch and
		// btnFirst.
		onPreLoad();
		dismissPopup();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		indexTabBar.setBounds(AppGlobals.btnFirst);

		RelativeLayout.LayoutParams tableViewParams = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		tableViewParams.setMargins(AppGlobals.btnSearch.x,
				AppGlobals.btnSearch.y, 0, 0);
		tableLayout.setLayout(AppGlobals.btnSearch);

		// Drill-downs turn their footer row back on after the layout change.
		if (screenId != 4200) {
			tableLayout.enableFooterRow();
		}
		tableLayout.setLayoutParams(tableViewParams);

		tableLayout.resetScroll();

		// After the new layout params, the content size is recomputed and the paging state
		// refreshed, in that order.
		tableLayout.computeContentSize();
		tableLayout.updatePagingState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the popup and search opens the search screen; the base handler is called in
		// every case.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.debugPrint("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Consumes every touch event without acting on it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Acts only when a valid row is selected. On 4200 it stores the row key, name, the row's
	 * integer extra in cacheSize and the table's footer sources, then opens a new SVListScreen
	 * with id 4200 + that extra. An extra of 0 reopens id 4200, so this screen finishes. On a
	 * drill-down it hands the whole key list and the selected index to MinuteScreen.
	 */
	@Override
	public final void onSwipeLeft() {
		int selectedRow;
		Vector row_keys = tableLayout.getRowKey();
		if (row_keys != null && (selectedRow = tableLayout.getSelectedRow()) >= 0
				&& selectedRow < row_keys.size()) {
			switch (screenId) {
			case 4200:
				AppGlobals.cacheKey = (String) row_keys.elementAt(selectedRow);
				AppGlobals.cacheValue = ((String[]) tableLayout.getRows()
						.elementAt(selectedRow))[0];
				AppGlobals.cacheSize = (Integer) tableLayout.getRowExtras().elementAt(selectedRow);
				AppGlobals.tableStrings = tableLayout.getdata3();
				AppGlobals.tableIndexes = tableLayout.getdata4();

				Bundle extras = new Bundle();
				extras.putInt("screenId", 4200 + AppGlobals.cacheSize);
				extras.putInt("type", type);
				extras.putInt("region", selectedRow);

				startScreenWithExtras(SVListScreen.class, extras);
				if (AppGlobals.cacheSize == 0) {
					finish();
				}
				break;
			default:
				int size = row_keys.size();
				AppGlobals.cacheHits = 0;
				AppGlobals.cacheKey = (String) row_keys.elementAt(selectedRow);
				AppGlobals.cacheValue = ((String[]) tableLayout.getRows()
						.elementAt(selectedRow))[0];
				AppGlobals.cacheSize = 0;
				AppGlobals.cacheHits = selectedRow;
				AppGlobals.cacheKeys = new String[size];
				for (int i = 0; i < row_keys.size(); ++i) {
					AppGlobals.cacheKeys[i] = (String) row_keys.elementAt(i);
				}

				startScreen(MinuteScreen.class);
				MinuteScreen.setHost(this);
				break;
			}
		}
	}

	/**
	 * Works only when a footer exists. MinuteScreen gets the last-row string first, followed by
	 * every row key, so 10 rows give 11 entries, with index 0 selected.
	 */
	@Override
	public final void onSwipeRight() {
		final int size;
		Vector row_keys = tableLayout.getRowKey();
		if (row_keys != null) {
			String[] footer_string = tableLayout.getFooter();
			if (footer_string != null) {
				int count = row_keys.size();
				size = count + 1;
				AppGlobals.cacheKey = tableLayout.getLastRowString();
				AppGlobals.cacheValue = footer_string[0];
				AppGlobals.cacheSize = 0;
				AppGlobals.cacheHits = 0;
				AppGlobals.cacheKeys = new String[size];
				AppGlobals.cacheKeys[0] = AppGlobals.cacheKey;

				for (int i = 1; i < row_keys.size() + 1; ++i) {
					AppGlobals.cacheKeys[i] = (String) row_keys
							.elementAt(i - 1);
				}
				startScreen(MinuteScreen.class);
				MinuteScreen.setHost(this);
			}
		}
	}
}
