/*
 * Shows a sortable, pageable quote table. Screen id 4500 lists sectors, and any other id lists the
 * members of sector (id − 4500) with a footer row holding that sector's own quote. Each request is
 * built from the shared sort type, sort direction, start index and row count. onPacketReceived
 * decodes each reply, fills the table and registers a follow-up request for the rows now in view.
 * Sorting, paging and swipes change that state and request again, and swipes pass the chosen keys
 * to other screens through AppGlobals.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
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

import java.lang.reflect.Array;
import java.util.Vector;

public class StockRegionListScreen extends WindowsManager {
	/**
	 * Holds the key that is currently down; onKeyUp resets it to 0.
	 */
	int lastKeyCode;
	private BottomButton bottomButton;
	private DataPoller menuAdapter;
	/**
	 * 129 is 1 + 128, so it sets bits 0 and 7, the two optional row fields that onPacketReceived
	 * checks for.
	 */
	private int fieldMask;
	private TableLayout tableLayout;
	private TaskBar taskBar;
	private String title;
	/**
	 * Row total reported by the server, handed to the table so it can size its paging.
	 */
	private int totalRows;
	String[] columnTitles;
	/**
	 * How many rows each request asks for, written right after the start index; it starts at
	 * AppGlobals.listPageSize and becomes 10 once the user pages.
	 */
	private int pageOffset;
	private int sortType;
	/**
	 * Either 0 or 1; onDataChanged flips it when the same sort column is chosen twice.
	 */
	private byte sortDirection;
	boolean[] sortableColumns;
	/**
	 * Index of the first row requested; comparing it with lastStartIndex tells onPacketReceived
	 * whether a reply moved back a page, moved forward, or stayed put.
	 */
	private int startIndex;
	private int lastStartIndex;

	public StockRegionListScreen() {
		this.menuAdapter = null;
		this.tableLayout = null;
		this.columnTitles = new String[]{"板块名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码"};
		this.pageOffset = 0;
		this.sortType = 1;
		this.sortableColumns = new boolean[]{false, true, true, false, false, false, false, false, false};
		this.fieldMask = 129;
		this.startIndex = 0;
		this.lastStartIndex = 0;
		this.sortDirection = (byte) 0;
	}

	/**
	 * Packs four sub-requests into one packet: the member rows of the sector (sort, start and
	 * count as in requestRegionList), two parts keyed by AppGlobals.cacheKey that become the
	 * footer quote, and a part that has no arguments. The previous pending request is unregistered
	 * first, so only the newest query stays live.
	 */
	private void requestSectorData(int sectorId, boolean update) {
		unregisterRequest(this.pendingRequest);

		RequestPacket2[] subPackets = new RequestPacket2[4];
		subPackets[0] = new RequestPacket2(2955);
		subPackets[0].writeShort(sectorId);
		subPackets[0].writeShort(this.fieldMask);
		subPackets[0].writeByte(this.sortType);
		subPackets[0].writeByte(this.sortDirection);
		subPackets[0].writeShort(this.startIndex);
		subPackets[0].writeShort(this.pageOffset);

		subPackets[1] = new RequestPacket2(2940);
		subPackets[1].writeString(AppGlobals.cacheKey);

		subPackets[2] = new RequestPacket2(2939);
		subPackets[2].writeString(AppGlobals.cacheKey);

		subPackets[3] = new RequestPacket2(2963);

		sendRequest(new RequestPacket(subPackets, this.screenId), update);
	}

	/**
	 * Same row query as requestSectorData but with the fixed list id 105 and without the footer
	 * parts; it also pushes the current direction to the table header so the arrow matches the
	 * request.
	 */
	private void requestRegionList(boolean update) {
		unregisterRequest(this.pendingRequest);
		this.tableLayout.setSortDirection(this.sortDirection);

		RequestPacket2[] subPackets = new RequestPacket2[2];
		subPackets[0] = new RequestPacket2(2955);
		subPackets[0].writeShort(105);
		subPackets[0].writeShort(this.fieldMask);
		subPackets[0].writeByte(this.sortType);
		subPackets[0].writeByte(this.sortDirection);
		subPackets[0].writeShort(this.startIndex);
		subPackets[0].writeShort(this.pageOffset);

		subPackets[1] = new RequestPacket2(2963);

		sendRequest(new RequestPacket(subPackets, this.screenId), update);
	}

	@Override
	public final void initLayout() {
		// The intent's id is used unless the activity is being recreated, in which case the saved
		// id wins.
		this.screenId = getIntent().getExtras().getInt("screenId");
		this.menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);

		if (this.savedState != null) {
			this.screenId = this.savedState.getInt("screenId");
		}

		this.startIndex = 0;
		this.lastStartIndex = 0;

		setContentView(R.layout.table_layout2);
		setFatherLayout(findViewById(R.id.table2_layout));

		((CustomTitle) findViewById(R.id.table2_upbar)).setTitle("板块监测");

		this.tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
		this.tableLayout.setColumnName(this.columnTitles);
		this.tableLayout.setEnableColumnChecked(this.sortableColumns);
		this.tableLayout.setSelectedColumn(2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		this.tableLayout.setLayoutParams(params);

		// The first load asks for listPageSize rows starting at index 0.
		this.pageOffset = AppGlobals.listPageSize;

		this.bottomButton = (BottomButton) findViewById(R.id.table2_button);
		this.taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
		this.taskBar.setButtonMode(-1);
		this.taskBar.setSelectedIndex(5);
		// Any id other than 4500 is 4500 plus a sector code, so 4523 requests sector 23. Only
		// those screens get a footer row, because only they fetch a quote for the sector itself.
		switch (this.screenId) {
		case 4500:
			this.title = "板块监测";
			requestRegionList(true);
			break;
		default:
			this.tableLayout.enableFooterRow();
			this.title = AppGlobals.cacheValue;
			requestSectorData(this.screenId - 4500, true);
			break;
		}
		this.tableLayout.setColumnTitle(this.title);

		// A nonzero screenMode is landscape, where the bottom bars are hidden.
		if (this.screenMode != 0) {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onOptionItem(int itemId) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	/**
	 * Decodes each part of a reply independently, because getData returns null for parts the reply
	 * does not carry. Row data is pushed to the table in the row block on the list screen, but in
	 * the footer block on sector screens. Before returning, each branch that refreshes the whole
	 * table registers a follow-up request for the visible window.
	 */
	@Override
	public final void onPacketReceived(NetworkResponse response) {
		byte[] regionPayload = response.getData(2955);
		int[][] colors = null;
		String[][] bData = null;
		String[] colTitles = new String[this.columnTitles.length];
		int[] footerColors = new int[this.columnTitles.length];

		if (regionPayload != null) {

			PacketReader reader = new PacketReader(regionPayload);
			// The mask read here comes from the reply, not from this.fieldMask, and it alone
			// decides which optional fields each row carries.
			reader.readShort();
			int fieldMask = reader.readShort();
			this.totalRows = reader.readShort();
			int rowCount = reader.readShort();
			int rowLimit = rowCount - 1;
			int[] codes = null;

			// Only the sector list keeps a per-row short code as a row extra; onSwipeLeft turns it
			// into the next screen's id.
			if (this.screenId == 4500) {
				bData = (String[][]) Array.newInstance(String.class, new int[]{rowCount, this.columnTitles.length});
				colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rowCount, this.columnTitles.length});
				codes = new int[rowCount];
			} else {
				bData = (String[][]) Array.newInstance(String.class, new int[]{rowCount, this.columnTitles.length});
				colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rowCount, this.columnTitles.length});
			}

			TableLayout.noOp();
			this.tableLayout.setTotalRows(this.totalRows);

			// Rows are counted down but stored in arrival order. With rowCount 3, rowLimit is 2,
			// so rowIndex 2, 1, 0 maps to row 0, 1, 2.
			for (int rowIndex = rowLimit; rowIndex >= 0; rowIndex--) {
				String stockCode = reader.readString();
				// rows are stored in the order they arrive
				int row = Math.abs(rowIndex - rowLimit);

				bData[row][0] = reader.readString();
				colors[row][0] = -25600;

				// Every read, including the discarded ones, must follow the reply layout exactly,
				// or all later rows would be decoded out of step.
				int decimal = reader.readByte();
				reader.readByte();
				int prevClose = reader.readInt();
				reader.readInt();
				int curPrice = reader.readInt();
				int highPrice = reader.readInt();
				int lowPrice = reader.readInt();
				int turnover = reader.readInt();

				if (this.screenId == 4500) {
					codes[row] = reader.readShort();
				}

				int volume;
				// With bit 0 set, each row carries a short followed by its volume int; without it,
				// volume is shown as 0.
				if (((fieldMask >>> 0) & 1) != 0) {
					reader.readShort();
					volume = reader.readInt();
				} else {
					volume = 0;
				}

				int marketStatus = 0;
				// Bit 7 adds one status byte per row; a value of 1 recolours the name cell further
				// down.
				if (((fieldMask >>> 7) & 1) != 0) {
					marketStatus = reader.readByte();
				}

				bData[row][1] = TextUtil.formatPrice(curPrice, decimal);
				colors[row][1] = TextUtil.getColor(curPrice, prevClose);

				bData[row][2] = TextUtil.formatChangeRate(curPrice, prevClose);
				colors[row][2] = colors[row][1];

				bData[row][3] = TextUtil.formatChange(curPrice, prevClose, decimal);
				colors[row][3] = colors[row][1];

				bData[row][4] = TextUtil.formatPrice(prevClose, decimal);
				colors[row][4] = -1;

				bData[row][5] = Functions.formatAmount(TextUtil.unpackLong(volume));
				colors[row][5] = -256;

				// The unpacked turnover is scaled by 10000 before formatting; the footer's amount
				// goes through the same scaling.
				bData[row][6] = Functions.formatAmount(TextUtil.unpackLong(turnover) * 10000L);
				colors[row][6] = -16711681;

				bData[row][7] = TextUtil.formatPrice(highPrice, decimal);
				colors[row][7] = TextUtil.getColor(highPrice, prevClose);

				bData[row][8] = TextUtil.formatPrice(lowPrice, decimal);
				colors[row][8] = TextUtil.getColor(lowPrice, prevClose);

				if (marketStatus == 1) {
					colors[row][0] = -1;
				}

				bData[row][9] = stockCode;
				colors[row][9] = -256;
			}

			if (this.screenId == 4500) {
				this.tableLayout.setStartIndex(this.startIndex);

				// The rows are replaced in full when the start index moved or the table is empty;
				// otherwise the reply updates the rows already shown.
				boolean fromTableLayout = this.startIndex != this.lastStartIndex
						|| this.tableLayout.getRowCount() <= 0;

				this.tableLayout.updateRowsWithExtras(((fromTableLayout) ? 1 : 0), bData, colors, codes);

				this.tableLayout.resetLoading();

				// The scroll offset is corrected only when the page changed. Going back always
				// adjusts it, but going forward adjusts it only once the table holds at least 50
				// rows.
				if (this.startIndex != this.lastStartIndex) {
					if (this.startIndex <= this.lastStartIndex) {
						this.tableLayout.adjustOffsetForPrevPage();
					} else if (this.tableLayout.getRowCount() >= 50) {
						this.tableLayout.adjustOffsetForNextPage();
					}
				}

				this.lastStartIndex = this.startIndex;
				// The follow-up asks for the window the table now shows (first row and row count)
				// rather than the last page request. It is registered and stored as
				// pendingRequest, so the next unregisterRequest cancels it.
				if (fromTableLayout) {
					unregisterRequest(this.pendingRequest);
					this.tableLayout.setSortDirection(this.sortDirection);

					RequestPacket2[] subPackets = new RequestPacket2[2];
					subPackets[0] = new RequestPacket2(2955);
					subPackets[0].writeShort(105);
					subPackets[0].writeShort(this.fieldMask);
					subPackets[0].writeByte(this.sortType);
					subPackets[0].writeByte(this.sortDirection);
					subPackets[0].writeShort(this.tableLayout.getFirstRow());
					subPackets[0].writeShort(this.tableLayout.getRowCount());

					subPackets[1] = new RequestPacket2(2963);
					RequestPacket staffPacket = new RequestPacket(subPackets, this.screenId);
					registerRequest(staffPacket);
					this.pendingRequest = staffPacket;
				}
			}
		}

		// The footer block below reuses this previous close, so this part must be decoded first;
		// if the part is absent, prices are compared with 0.
		int prevClose = 0;
		byte[] stockPayload = response.getData(2939);
		if (stockPayload != null) {

			PacketReader reader = new PacketReader(stockPayload);
			String stockCode = reader.readString();
			String stockName = reader.readString();
			reader.readByte();
			reader.readByte();
			reader.readShort();
			prevClose = reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			// The code and name go into columns 9 and 0, matching the row layout, so the footer
			// lines up under the table.
			colTitles[9] = stockCode;
			colTitles[0] = stockName;
		}

		byte[] aPayload = response.getData(2940);
		if (aPayload != null) {
			PacketReader reader = new PacketReader(aPayload);
			int marketid = reader.readByte();
			int curPrice = reader.readInt();
			reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			long curVol = TextUtil.unpackLong(reader.readInt());
			long curAmount = TextUtil.unpackLong(reader.readInt());
			reader.readInt();
			reader.readInt();
			reader.readInt();
			// A market id of 1 carries three extra ints that must be consumed to keep the reader
			// aligned.
			if (marketid == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}

			reader.readShort();
			// Skips num pairs of ints that this screen does not show.
			int num = reader.readShort();
			int i = 0;

			while (i < num) {
				reader.readInt();
				reader.readInt();
				i++;
			}

			// Footer prices use a fixed 2 decimals, while rows use the decimal count sent with
			// each row.
			colTitles[1] = TextUtil.formatPrice(curPrice, 2);
			colTitles[2] = TextUtil.formatChangeRate(curPrice, prevClose);
			colTitles[3] = TextUtil.formatChange(curPrice, prevClose, 2);
			colTitles[4] = TextUtil.formatPrice(prevClose, 2);
			colTitles[5] = Functions.formatAmount(curVol);
			colTitles[6] = Functions.formatAmount(10000L * curAmount);
			colTitles[7] = TextUtil.formatPrice(highPrice, 2);
			colTitles[8] = TextUtil.formatPrice(lowPrice, 2);

			footerColors[0] = -25600;
			footerColors[1] = TextUtil.getColor(curPrice, prevClose);
			footerColors[2] = footerColors[1];
			footerColors[3] = footerColors[1];
			footerColors[4] = -1;
			footerColors[5] = -256;
			footerColors[6] = -16711681;
			footerColors[7] = TextUtil.getColor(highPrice, prevClose);
			footerColors[8] = TextUtil.getColor(lowPrice, prevClose);
			footerColors[9] = -256;

			// On sector screens the member rows are only shown here, so they appear only when the
			// reply also carries this footer part; requestSectorData always asks for it.
			if (this.screenId != 4500) {
				this.tableLayout.setStartIndex(this.startIndex);
				boolean fromTableLayout2 = this.startIndex != this.lastStartIndex
						|| this.tableLayout.getRowCount() <= 0;

				this.tableLayout.updateRows(((fromTableLayout2) ? 1 : 0), bData, colors);

				this.tableLayout.setfooter(colTitles, footerColors);
				this.tableLayout.resetLoading();
				if (this.startIndex != this.lastStartIndex) {
					if (this.startIndex <= this.lastStartIndex) {
						this.tableLayout.adjustOffsetForPrevPage();
					} else if (this.tableLayout.getRowCount() >= 50) {
						this.tableLayout.adjustOffsetForNextPage();
					}
				}

				this.lastStartIndex = this.startIndex;
				// Same follow-up as on the list screen, but it rebuilds the full four-part sector
				// query so the footer keeps refreshing with the rows.
				if (fromTableLayout2) {
					int stockIndex = this.screenId - 4500;
					unregisterRequest(this.pendingRequest);
					RequestPacket2[] subPackets = new RequestPacket2[4];
					subPackets[0] = new RequestPacket2(2955);
					subPackets[0].writeShort(stockIndex);
					subPackets[0].writeShort(this.fieldMask);
					subPackets[0].writeByte(this.sortType);
					subPackets[0].writeByte(this.sortDirection);
					subPackets[0].writeShort(this.tableLayout.getFirstRow());
					subPackets[0].writeShort(this.tableLayout.getRowCount());
					subPackets[1] = new RequestPacket2(2940);
					subPackets[1].writeString(AppGlobals.cacheKey);
					subPackets[2] = new RequestPacket2(2939);
					subPackets[2].writeString(AppGlobals.cacheKey);
					subPackets[3] = new RequestPacket2(2963);
					RequestPacket staffPacket2 = new RequestPacket(subPackets, this.screenId);
					registerRequest(staffPacket2);
					this.pendingRequest = staffPacket2;
				}
			}
		}
		// Three bytes are stored globally, and the pending follow-up is cancelled unless
		// screenIndexE lies in 9..15 and is not 15 with screenIndexF at 30 or more. For example,
		// 15 with 30 cancels, and 10 with anything keeps it.
		byte[] alarmPayload = response.getData(2963);
		if (alarmPayload != null) {
			PacketReader reader = new PacketReader(alarmPayload);
			reader.readShort();
			reader.readByte();
			reader.readByte();
			AppGlobals.screenIndexE = reader.readByte();
			AppGlobals.screenIndexF = reader.readByte();
			AppGlobals.screenIndexG = reader.readByte();
			if (!(AppGlobals.screenIndexE >= 9 && AppGlobals.screenIndexE <= 15)
					|| (AppGlobals.screenIndexE == 15 && AppGlobals.screenIndexF >= 30)) {
				unregisterRequest(this.pendingRequest);
			}
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
		// Clears the code that onSwipeLeft stored, but only when leaving the sector list.
		if (this.screenId == 4500) {
			AppGlobals.cacheSize = 0;
		}
	}

	/**
	 * Each tab closes every open screen and starts its own screen with a fixed id. Tab 4 does this
	 * only if the feature check passes, and otherwise the current screen stays.
	 */
	@Override
	public final void onPageChanged(int tabNo) {
		Bundle bundle;

		switch (tabNo) {
		case 0:
			finishAll();
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, bundle);
			break;

		case 1:

			finishAll();
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, bundle);
			break;
		case 2:

			finishAll();
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, bundle);
			break;
		case 4:

			if (Functions.checkFeatureOrRedirect(1, this)) {
				finishAll();
				bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, bundle);
			}
			break;
		case 3:
			finishAll();
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, bundle);
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAll();
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void showPopup() {
		// The popup is anchored at the left margin with a fixed offset of 158 and shows the menu
		// built in initLayout.
		setupPopup(AppGlobals.marginLeft, 158, this.menuAdapter);
		super.showPopup();
	}

	/**
	 * Maps the tapped column to a sort type, so column 1 sorts by type 4, column 2 by type 1, and
	 * anything else by type 0. It then restarts from row 0 and requests again.
	 */
	@Override
	public final void onDataChanged(int tableId) {
		Functions.debugPrint("seqtable id = " + tableId);
		int sortType;
		switch (tableId) {
		case 1:
			sortType = 4;
			break;
		case 2:
			sortType = 1;
			break;
		default:
			sortType = 0;
			break;
		}
		// selecting the same column again toggles the direction
		byte sortDirection = (byte) 0;
		if (sortType == this.sortType && this.sortDirection == (byte) 0) {
			sortDirection = (byte) 1;
		}
		this.sortDirection = sortDirection;
		this.sortType = sortType;
		this.startIndex = 0;
		this.lastStartIndex = 0;
		// Scroll position and rows are cleared so the next reply is treated as a fresh first page.
		this.tableLayout.resetOffsetY();
		this.tableLayout.clear();
		this.tableLayout.setSortDirection(this.sortDirection);

		if (this.screenId == 4500) {
			requestRegionList(true);
		} else {
			requestSectorData(this.screenId - 4500, true);
		}

	}

	/**
	 * Computes the table rectangle shared by initLayout and onConfigurationChanged. bitmapCountE
	 * is derived once from the button height and zoom, and portrait additionally subtracts
	 * bitmapCountA and bitmapCountE from the height.
	 */
	@Override
	public final void onPreLoad() {
		if (AppGlobals.bitmapCountE == 0) {
			AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		if (this.screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					((AppGlobals.marginTop - AppGlobals.bitmapCountA) - AppGlobals.bitmapCountE)
							- AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountB);
		}
	}

	@Override
	public final void onPostLoad() {
	}

	@Override
	public final void onModeChanged(int mode) {
		// Mode 2 pages back by up to 10 rows and does nothing while already at index 0.
		if (mode == 2) {

			if (this.startIndex != 0) {
				unregisterRequest(this.pendingRequest);
				this.pageOffset = 10;
				// The start is clamped at 0, so first row 25 gives 15 and first row 5 gives 0.
				this.startIndex = this.tableLayout.getFirstRow() - this.pageOffset > 0
						? this.tableLayout.getFirstRow() - this.pageOffset : 0;

				if (this.screenId == 4500) {
					requestRegionList(false);
				} else {
					requestSectorData(this.screenId - 4500, false);
				}

			}

		} else if (mode == 3) {
			// Mode 3 pages forward from just past the last shown row, but only while the table
			// reports more rows.
			if (this.tableLayout.getRows() != null) {
				if (this.tableLayout.hasMoreRows()) {
					unregisterRequest(this.pendingRequest);
					this.startIndex = this.tableLayout.getLastRow() + 1;
					this.pageOffset = 10;
					if (this.screenId == 4500) {
						requestRegionList(false);
					} else {
						requestSectorData(this.screenId - 4500, false);
					}

				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration forNewConfig) {
		super.onConfigurationChanged(forNewConfig);
		// Android's portrait value is 1 and landscape is 2, so portrait gives screenMode 0,
		// matching the checks in initLayout and onPreLoad.
		this.screenMode = forNewConfig.orientation - 1;
		Functions.debugPrint("orientation = " + this.screenMode);
		updateScreenMetrics();
		// This must run before the layout params below are built, since it recomputes
		// AppGlobals.btnSearch for the new orientation.
		onPreLoad();
		dismissPopup();

		if (forNewConfig.orientation == 1) {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.taskBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		this.tableLayout.setLayout(AppGlobals.btnSearch);
		// The footer is enabled again after setLayout on sector screens, as in initLayout.
		if (this.screenId != 4500) {
			this.tableLayout.enableFooterRow();
		}

		this.tableLayout.setLayoutParams(params);
		this.tableLayout.resetOffsetY();
		this.tableLayout.computeContentSize();
		this.tableLayout.updatePagingState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.lastKeyCode = keyCode;
		switch (this.lastKeyCode) {
		// 84 is the search key and 82 is the menu key; both still reach the superclass afterwards.
		case 84:
			startScreen(SearchStockScreen.class);
			break;
		case 82:
			showPopup();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.debugPrint("release=" + keyCode);
		this.lastKeyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", this.screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed here, so the activity does no default handling of them.
		return true;
	}

	/**
	 * Acts on the selected row. On the sector list it opens another instance of this screen for
	 * that row's sector code and closes the current one only when the code is 0. On sector screens
	 * it stores the row's key, name and index, copies every row key into cacheKeys, and opens
	 * MinuteScreen with this screen as host.
	 */
	@Override
	public final void onSwipeLeft() {
		int localCurrentRow = 0;
		Vector localKeys = this.tableLayout.getRowKey();
		if (localKeys != null) {
			int currentRow = this.tableLayout.getSelectedRow();
			int localSize = localKeys.size();

			if (currentRow >= 0 && currentRow < localSize) {
				switch (this.screenId) {
				case 4500:
					AppGlobals.cacheKey = (String) localKeys.elementAt(currentRow);
					AppGlobals.cacheValue = ((String[]) this.tableLayout.getRows().elementAt(currentRow))[0];
					AppGlobals.cacheSize = ((Integer) this.tableLayout.getRowExtras().elementAt(currentRow))
							.intValue();
					Bundle bundle = new Bundle();
					// Code 23 opens id 4523, while code 0 opens id 4500, which is another sector
					// list.
					bundle.putInt("screenId", AppGlobals.cacheSize + 4500);
					startScreenWithExtras(StockRegionListScreen.class, bundle);

					if (AppGlobals.cacheSize == 0)
						finish();

					break;

				default:
					AppGlobals.cacheHits = 0;
					AppGlobals.cacheKey = (String) localKeys.elementAt(currentRow);
					AppGlobals.cacheValue = ((String[]) this.tableLayout.getRows().elementAt(currentRow))[0];
					AppGlobals.cacheSize = 0;
					AppGlobals.cacheHits = currentRow;

					AppGlobals.cacheKeys = new String[localSize];
					while (localCurrentRow < localKeys.size()) {
						AppGlobals.cacheKeys[localCurrentRow] = (String) localKeys.elementAt(localCurrentRow);
						localCurrentRow++;
					}

					startScreen(MinuteScreen.class);
					MinuteScreen.setHost(this);
					break;
				}
			}
		}
	}

	/**
	 * Opens MinuteScreen with the footer's key placed first, ahead of every row key. With 3 rows,
	 * cacheKeys has 4 entries: [footer key, row 0, row 1, row 2], and cacheHits 0 selects the
	 * footer.
	 */
	@Override
	public final void onSwipeRight() {
		Vector localKeys = this.tableLayout.getRowKey();
		if (localKeys != null) {
			int localSize = localKeys.size() + 1;
			AppGlobals.cacheKey = this.tableLayout.getLastRowString();
			AppGlobals.cacheValue = this.tableLayout.getFooter()[0];
			AppGlobals.cacheSize = 0;
			AppGlobals.cacheHits = 0;
			AppGlobals.cacheKeys = new String[localSize];
			AppGlobals.cacheKeys[0] = AppGlobals.cacheKey;
			int i = 1;
			while (i < localKeys.size() + 1) {
				AppGlobals.cacheKeys[i] = (String) localKeys.elementAt(i - 1);
				i++;
			}

			startScreen(MinuteScreen.class);
			MinuteScreen.setHost(this);
		}
	}
}
