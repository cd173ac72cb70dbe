/*
 * Screen that shows a sortable, pageable table of market quotes; the screenId it is opened with
 * selects the variant. initLayout builds the table for ids 5001 and 5002 and then sends request
 * 2955. The request carries the market type, query mode, sort column and order, start row, and row
 * count. onPacketReceived decodes the reply into ten text columns with colours and hands them to
 * the table. On a full reload it also registers a repeating request for the visible rows. Paging
 * (onModeChanged) and sorting (onDataChanged) change startRow, requestCount, sortColumn and
 * sortOrder, then send a new one-shot request.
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
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.IndexTabBar;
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

public class WorldMarketScreen extends WindowsManager {
	private BottomButton bottomButton;
	private TaskBar taskBar;
	/**
	 * Popup menu adapter, created in initLayout and used by showPopup.
	 */
	private DataPoller menuAdapter = null;
	private TableLayout tableLayout;
	private IndexTabBar pageTabs;
	/**
	 * Table area used for screen 5001; onPreLoad makes it shorter than AppGlobals.btnSearch to
	 * leave room for the tab bar.
	 */
	private LayoutRect tableBounds;
	private String[] indexNames = { "大盘指数", "重点指数", "全球指数" };
	private String columnNames[] = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量",
			"成交额", "最高", "最低", "代码" };
	boolean columnFlags[] = new boolean[9];
	/**
	 * Either 0 or 1; onDataChanged flips it when the same sort column is chosen twice in a row.
	 */
	private byte sortOrder = 0;
	/**
	 * Number of rows asked for: a full page (listPageSize) on first load, and 10 after each paging
	 * step.
	 */
	private int requestCount = 0;
	private int marketType = 0;
	private int queryMode = 1;
	private int sortColumn = 1;
	/**
	 * First row requested by the latest one-shot request; the catch in onPacketReceived rolls it
	 * back to lastStartRow.
	 */
	private int startRow = 0;
	/**
	 * Start row of the last page actually shown; onPacketReceived compares it with startRow to
	 * decide between a full reload and an in-place refresh.
	 */
	private int lastStartRow = 0;

	// Registers a repeating request for the rows currently shown in the table.
	private void registerRefreshRequest() {
		RequestPacket2 req = new RequestPacket2(2955);
		req.writeShort(marketType);
		req.writeShort(queryMode);
		req.writeByte(sortColumn);
		req.writeByte(sortOrder);
		// The first row and row count come from the table itself, not from startRow/requestCount,
		// so the refresh covers whatever window is currently shown.
		req.writeShort(tableLayout.getFirstRow());
		req.writeShort(tableLayout.getRowCount());
		RequestPacket request = new RequestPacket(req, screenId);
		registerRequest(request);
		// Kept so that sendRequest and onModeChanged can unregister this refresh before asking for
		// a different window.
		pendingRequest = request;
	}

	/**
	 * Sends a one-shot 2955 request for startRow..startRow+requestCount with the current sort. It
	 * drops the previous repeating request first; a new one is registered by onPacketReceived only
	 * after a full reload.
	 */
	private void sendRequest(boolean filterFlag) {
		RequestPacket2 req = new RequestPacket2(2955);
		unregisterRequest(pendingRequest);
		req.writeShort(marketType);
		req.writeShort(queryMode);
		req.writeByte(sortColumn);
		req.writeByte(sortOrder);
		req.writeShort(startRow);
		req.writeShort(requestCount);
		sendRequest(new RequestPacket(req, screenId), filterFlag);
		req.close();
	}

	/**
	 * Stores the market type that every later request carries, then asks for the first page.
	 */
	private void loadMarket(int paramInt) {
		marketType = paramInt;
		sendRequest(true);
	}

	/**
	 * Inflates the table layout and resets paging to row 0. Screen 5001 gets tableBounds plus an
	 * index tab bar with its third tab selected; every other id gets the taller
	 * AppGlobals.btnSearch area. Both rectangles are computed by onPreLoad, so they must exist
	 * before this runs.
	 */
	private void setupScreen(int paramInt) {
		startRow = 0;
		lastStartRow = 0;
		screenId = paramInt;
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle customTitle = (CustomTitle) findViewById(R.id.table_upbar);
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		RelativeLayout.LayoutParams layoutParams;
		if (screenId == 5001) {
			layoutParams = new RelativeLayout.LayoutParams(tableBounds.width, tableBounds.height);
			layoutParams.setMargins(tableBounds.x, tableBounds.y, 0, 0);
			tableLayout.setLayoutParams(layoutParams);
			LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.table_row_2);
			pageTabs = new IndexTabBar(this, indexNames);
			pageTabs.attachTo(localLinearLayout);
			pageTabs.setBounds(AppGlobals.btnFirst);
			pageTabs.build();
			pageTabs.setSelectedIndex(2);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
					AppGlobals.btnSearch.height);
			layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
			tableLayout.setLayoutParams(layoutParams);
		}
		tableLayout.setColumnName(columnNames);
		tableLayout.setEnableColumnChecked(columnFlags);
		tableLayout.setSelectedColumn(2);
		// The first request asks for a whole page; paging later switches requestCount to 10.
		requestCount = AppGlobals.listPageSize;
		String str = null;
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		// For ids other than 5001 and 5002, str stays null, and both titles are set to null.
		switch (screenId) {
		case 5001:
			str = getString(R.string.wmzs);
			break;
		case 5002:
			str = getString(R.string.whsc);
			break;
		}
		tableLayout.setColumnTitle(str);
		customTitle.setTitle(str);
		taskBar.setButtonMode(-1);
		taskBar.setSelectedIndex(5);
		// A nonzero screenMode (landscape, per onConfigurationChanged) hides the bottom button and
		// the task bar.
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void initLayout() {
		// The intent must carry extras. A saved screenId (written by onSaveInstanceState) takes
		// precedence over the intent's value.
		screenId = getIntent().getExtras().getInt("screenId");
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons,
				AppConfig.menuNames);
		RequestPacket localRequestPacket;
		switch (screenId) {
		case 5001:
			setupScreen(screenId);
			loadMarket(102);
			break;

		case 5002:
			setupScreen(screenId);
			loadMarket(104);
			break;

		// Id 1200 only redirects to the stock list and flags this screen to exit; no table is
		// built.
		case 1200:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1200);
			startScreenWithExtras(StockListScreen.class, bundle);
			exitRequested = true;
			break;

		// Id 5005 sends request 2500 once and registers it as a repeating request, without calling
		// setupScreen, so none of the table views are assigned.
		case 5005:
			RequestPacket2 req = new RequestPacket2(2500);
			req.writeByte(0);
			localRequestPacket = new RequestPacket(req, screenId);
			sendRequest(localRequestPacket, true);
			registerRequest(localRequestPacket);
			req.close();
			break;
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onPreLoad() {
		// bitmapCountE is computed only while it is still 0, so the first screen to run this fixes
		// it for every later screen.
		if (AppGlobals.bitmapCountE == 0) {
			AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		// In portrait (screenMode 0) the bar heights bitmapCountA and bitmapCountE are subtracted
		// as well; in landscape only bitmapCountB is. The tab bar height is densityLevel*30/100.
		// Example: marginTop 800, A 50, E 60, B 40, densityLevel 160 gives btnSearch height 650, a
		// tab bar of 48, and a tableBounds height of 602.
		if (screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountA
							- AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
			tableBounds = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountA
							- AppGlobals.bitmapCountE
							- AppGlobals.densityLevel * 30 / 100
							- AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountB);
			tableBounds = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.densityLevel * 30
							/ 100 - AppGlobals.bitmapCountB);
		}
		// The tab strip starts directly below tableBounds; with the numbers above, its y is
		// 40+602=642 and its height is 48.
		AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB + tableBounds.height,
				AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);
	}

	@Override
	public final void onPostLoad() {
	}

	@Override
	public final void showPopup() {
		// Uses menuAdapter, so initLayout must have run before the popup is shown.
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	@Override
	public final void onPacketReceived(NetworkResponse paramNetworkResponse) {
		try {
			// Replies of any other type are ignored.
			byte[] packet = paramNetworkResponse.getData(2955);
			if (packet == null) {
				return;
			}
			PacketReader reader = new PacketReader(packet);
			// The header is read in order: a skipped short, a flag for the extra volume fields,
			// the total row count on the server, and the row count in this packet.
			reader.readShort();
			int hasExtra = reader.readShort();
			int totalRows = reader.readShort();
			int rowCount = reader.readShort();
			// One string cell and one colour per column, including the code column.
			String rows[][] = new String[rowCount][columnNames.length];
			int[][] colors = new int[rowCount][columnNames.length];
			int pos = rowCount - 1;
			int localInt = startRow;
			TableLayout tableLayout = this.tableLayout;
			tableLayout.noOp();
			this.tableLayout.setTotalRows(totalRows);
			int staticOffset = 0;

			// The loop counts down from rowCount-1, while the target row, pos-i, counts up, so
			// records land in arrival order. Example with 3 rows: i=2 goes to row 0, i=1 to row 1,
			// and i=0 to row 2.
			for (int i = pos; i >= 0; --i) {
				String code = reader.readString();
				String name = reader.readString();
				int decimal = reader.readByte();
				reader.readByte();
				int preClose = reader.readInt();
				reader.readInt();
				int nowPrice = reader.readInt();
				int maxPrice = reader.readInt();
				int minPrice = reader.readInt();
				int amount = reader.readInt();
				int vol = 0;
				// The volume is present only when the header flag is positive; otherwise column 5
				// shows the formatting of volume 0.
				if (hasExtra > 0) {
					reader.readShort();
					vol = reader.readInt();
				}
				int offset = staticOffset;
				int row0 = Math.abs(i - pos) + offset;
				rows[row0][0] = name;
				colors[offset + Math.abs(i - pos)][0] = -25600;
				int row = offset + Math.abs(i - pos);
				rows[row][1] = TextUtil.formatPrice(nowPrice, decimal);
				// The price, change-rate and change columns share one colour, derived from the
				// latest price against the previous close.
				colors[offset + Math.abs(i - pos)][1] = TextUtil.getColor(
						nowPrice, preClose);
				int row2 = offset + Math.abs(i - pos);
				rows[row2][2] = TextUtil.formatChangeRate(nowPrice,
						preClose);
				int row3 = offset + Math.abs(i - pos);
				colors[row3][2] = colors[row3][1];
				int row4 = offset + Math.abs(i - pos);
				rows[row4][3] = TextUtil.formatChange(nowPrice,
						preClose, decimal);
				int row5 = offset + Math.abs(i - pos);
				colors[row5][3] = colors[row5][1];
				int row6 = offset + Math.abs(i - pos);
				rows[row6][4] = TextUtil.formatPrice(preClose, decimal);
				colors[offset + Math.abs(i - pos)][4] = -1;
				int row7 = offset + Math.abs(i - pos);
				rows[row7][5] = Functions.formatAmount(TextUtil
						.unpackLong(vol));
				int row8 = offset + Math.abs(i - pos);
				colors[row8][5] = -256;
				int row9 = offset + Math.abs(i - pos);
				// The amount is scaled by 10000 after unpacking and before formatting.
				rows[row9][6] = Functions.formatAmount(TextUtil
						.unpackLong(amount) * 10000L);
				int row10 = offset + Math.abs(i - pos);
				colors[row10][6] = -16711681;
				rows[offset + Math.abs(i - pos)][7] = TextUtil.formatPrice(
						maxPrice, decimal);
				// The high and low each get their own colour, compared against the previous close.
				colors[offset + Math.abs(i - pos)][7] = TextUtil
						.getColor(maxPrice, preClose);
				rows[offset + Math.abs(i - pos)][8] = TextUtil.formatPrice(
						minPrice, decimal);
				colors[offset + Math.abs(i - pos)][8] = TextUtil
						.getColor(minPrice, preClose);
				rows[offset + Math.abs(i - pos)][9] = code;
				colors[offset + Math.abs(i - pos)][9] = -256;
			}
			// When the whole list fits in this reply, the rows and colours are copied into fresh
			// arrays before being handed to the table; otherwise both branches behave the same.
			if (totalRows <= rowCount) {
				String rowsCopy[][] = new String[rowCount][columnNames.length];
				int colorsCopy[][] = new int[rowCount][columnNames.length];
				for (int r = 0; r < rowCount; r++) {
					for (int c = 0; c < columnNames.length; c++) {
						rowsCopy[r][c] = rows[r][c];
						colorsCopy[r][c] = colors[r][c];
					}
				}
				tableLayout.setStartIndex(startRow);
				int fullReload;
				// A reply for the same start row while the table already holds rows is an in-place
				// refresh (0). A new page, or an empty table, is a full reload (1).
				if (startRow == lastStartRow && tableLayout.getRowCount() > 0) {
					fullReload = 0;
				} else {
					fullReload = 1;
				}
				tableLayout.updateRows(fullReload, rowsCopy, colorsCopy);
				tableLayout.resetLoading();
				// Moving forward adjusts the scroll offset only once the table holds 50 or more
				// rows; moving backward always adjusts it.
				if (startRow != lastStartRow) {
					if (startRow > lastStartRow) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.adjustOffsetForNextPage();
						}
					} else {
						tableLayout.adjustOffsetForPrevPage();
					}
				}
				lastStartRow = startRow;
				// Only a full reload re-registers the repeating request, so it follows the newly
				// shown window. Refresh replies keep startRow equal to lastStartRow and do not
				// register again.
				if (fullReload == 1) {
					registerRefreshRequest();
				}
			} else {
				tableLayout.setStartIndex(startRow);
				int fullReload;
				if (startRow == lastStartRow && tableLayout.getRowCount() > 0)
					fullReload = 0;
				else {
					fullReload = 1;
				}
				tableLayout.updateRows(fullReload, rows, colors);
				tableLayout.resetLoading();
				if (startRow != lastStartRow) {
					if (startRow > lastStartRow) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.adjustOffsetForNextPage();
						}
					} else {
						tableLayout.adjustOffsetForPrevPage();
					}
				}
				lastStartRow = startRow;
				if (fullReload == 1)
					registerRefreshRequest();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			// On any decoding failure, startRow reverts to the shown page so the next paging step
			// starts from there, and the loading state is cleared.
			startRow = lastStartRow;
			tableLayout.resetLoading();
		}
	}

	@Override
	public final void onFocusChanged(int paramInt) {
		// Focus 0 opens stock list 1200 and focus 1 opens list 1300, each closing this screen;
		// other values are ignored.
		if (paramInt == 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1200);
			startScreenWithExtras(StockListScreen.class, bundle);
			finish();
		} else if (paramInt == 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1300);
			startScreenWithExtras(StockListScreen.class, bundle);
			finish();
		}
	}

	@Override
	public final void onModeChanged(int paramInt) {
		// Mode 2 pages backward and does nothing at row 0. The new start is firstRow-10, floored
		// at 0: firstRow 25 gives 15, and firstRow 6 gives 0.
		if (paramInt == 2) {
			if (startRow != 0) {
				unregisterRequest(pendingRequest);
				requestCount = 10;
				int previous = tableLayout.getFirstRow() - requestCount;
				int start;
				if (previous > 0) {
					start = tableLayout.getFirstRow() - requestCount;
				} else {
					start = 0;
				}
				startRow = start;
				sendRequest(false);
			}
		} else if (paramInt == 3 && tableLayout.getRows() != null
				&& tableLayout.hasMoreRows()) {
			unregisterRequest(pendingRequest);
			startRow = tableLayout.getLastRow() + 1;
			requestCount = 10;
			sendRequest(false);
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// Orientation 1 (portrait) maps to screenMode 0 and 2 (landscape) to 1. onPreLoad then
		// recomputes the rectangles before they are applied below.
		screenMode = paramConfiguration.orientation - 1;
		Functions.debugPrint("orientation = " + screenMode);
		updateScreenMetrics();
		onPreLoad();
		dismissPopup();
		if (paramConfiguration.orientation == 1) {
			// The views used here are assigned in setupScreen, so this path expects the table
			// variant of the screen.
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		if (screenId == 5001) {
			pageTabs.setBounds(AppGlobals.btnFirst);
			pageTabs.setSelectedIndex(2);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tableBounds.width,
					tableBounds.height);
			params.setMargins(tableBounds.x, tableBounds.y, 0, 0);
			tableLayout.setLayoutParams(params);
			tableLayout.setLayout(tableBounds);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
					AppGlobals.btnSearch.height);
			params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y,
					0, 0);
			tableLayout.setLayoutParams(params);
			tableLayout.setLayout(AppGlobals.btnSearch);
		}
		// After the new bounds are set, the table's scroll offset, content size and paging state
		// are recomputed.
		tableLayout.resetOffsetY();
		tableLayout.computeContentSize();
		tableLayout.updatePagingState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity is reported as consumed.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		// Read back by initLayout, so a recreated screen keeps its variant.
		paramBundle.putInt("screenId", screenId);
	}

	@Override
	public final void onDataChanged(int paramInt) {
		// Table id 1 sorts by column 4, id 2 by column 1, and anything else by column 0.
		int toggle = 0;
		int column = 0;
		Functions.debugPrint("seqtable id = " + paramInt);
		switch (paramInt) {
		case 1:
			column = 4;
			break;

		case 2:
			column = 1;
			break;

		default:
			column = 0;
			break;
		}

		// Choosing the same column again flips the sort order.
		if (column == sortColumn && sortOrder == 0) {
			toggle = 1;
		} else {
			toggle = 0;
		}
		// Example: with column 1 and order 0, choosing id 2 gives order 1; choosing it again gives
		// 0; switching to id 1 gives column 4 with order 0.
		byte order = (byte) (toggle == 0 ? 0 : 1);
		sortOrder = order;
		sortColumn = column;
		// Sorting restarts from row 0 with an empty table, so the reply is treated as a full
		// reload.
		startRow = 0;
		lastStartRow = 0;
		tableLayout.resetOffsetY();
		tableLayout.clear();
		sendRequest(true);
	}

	@Override
	public final void onOptionItem(int id) {
	}

	@Override
	public final void onPageChanged(int paramInt) {
		// Tabs 0 to 6 each close all screens and open another market list. Tab 4 does so only when
		// this is not already screen 5002 and the feature check passes; otherwise nothing happens.
		switch (paramInt) {
		case 0:
			finishAll();
			Bundle localBundle = new Bundle();
			localBundle.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, localBundle);
			break;
		case 1:
			finishAll();
			localBundle = new Bundle();
			localBundle.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, localBundle);
			break;

		case 2:
			finishAll();
			localBundle = new Bundle();
			localBundle.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, localBundle);
			break;

		case 3:
			finishAll();
			localBundle = new Bundle();
			localBundle.putInt("screenId", 2601);
			localBundle.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, localBundle);
			break;
		case 4:
			if ((screenId != 5002)
					&& (Functions.checkFeatureOrRedirect(1, this))) {
				finishAll();
				localBundle = new Bundle();
				localBundle.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, localBundle);
			}
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			break;

		case 6:
			finishAll();
			localBundle = new Bundle();
			localBundle.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, localBundle);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		Functions.debugPrint("release=" + paramInt);
		// Clears the key remembered by onKeyDown.
		this.keyCode = 0;
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	int keyCode;

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		Functions.debugPrint("keyCode=" + paramInt);
		this.keyCode = paramInt;
		// 82, 84 and 4 are Android's menu, search and back key codes.
		switch (this.keyCode) {
		case 82:
			showPopup();
			break;
		case 84:
			startScreen(SearchStockScreen.class);
			break;
		case 4:
			// Back closes this screen when others are open; on the last screen it shows dialog 0
			// instead.
			if (AppGlobals.openScreens.size() > 1) {
				finish();
			} else {
				showDialog(0);
			}
			break;
		}
		// Always returns false, so the key is reported as unhandled.
		return false;
	}

	@Override
	public final void onSwipeLeft() {
		Vector<String> rowKeys = tableLayout.getRowKey();
		// Does nothing when the table has no keys or no valid selected row.
		if (rowKeys == null) {
			return;
		}
		int pressedRow = tableLayout.getSelectedRow();
		int rowCount = rowKeys.size();
		if ((pressedRow < 0) || (pressedRow >= rowCount)) {
			return;
		}
		// The selected key, its first-column text (the name), its index and a copy of all row keys
		// are stored in AppGlobals before MinuteScreen is started.
		AppGlobals.cacheKey = (String) rowKeys.elementAt(pressedRow);
		AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(
				pressedRow))[0];
		AppGlobals.cacheHits = pressedRow;
		AppGlobals.cacheKeys = new String[rowCount];
		for (int i = 0; i < rowKeys.size(); i++) {
			AppGlobals.cacheKeys[i] = ((String) rowKeys.elementAt(i));
		}
		startScreen(MinuteScreen.class);
		MinuteScreen.setHost(this);
	}
}
