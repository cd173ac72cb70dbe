/*
 * Shows a sortable, pageable ranking table for one market tab, with rows fetched from a server and
 * drawn into a TableLayout. initLayout loads the tab list from stored or bundled JSON and builds
 * the views, then loadScreen picks the tab and sends the first request through one of three
 * builders chosen by screenId: exactly 20105, above 20105 (subregion screens), or below it.
 * onPacketReceived turns the reply into text and color grids and re-registers a request for the
 * visible window. Column taps and paging events change the shared sort and scroll fields and
 * resend, and swipes pass the chosen row on through AppGlobals.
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
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.util.AssetUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeList;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashRankingScreen extends WindowsManager {
	/**
	 * Declared but never assigned here; initLayout opens its own local PreferenceStore instead.
	 */
	PreferenceStore configStore = null;

	/**
	 * Selected column. buildColumnSelection first treats it as a data key from
	 * AppGlobals.stockData, then rewrites it to a position; onDataChanged sets it straight to the
	 * tapped column index.
	 */
	int sortColumn = 0;

	/**
	 * Sixteen flags passed to the table through setEnableColumnChecked. Their index matches the
	 * first sixteen titles below.
	 */
	boolean[] visibleColumns = { false, true, true, false, false, true, true,
			false, false, true, true, true, true, true, true, true };
	/**
	 * Column order here is the cell order onPacketReceived fills: index 0 holds the name, 1 to 15
	 * hold the quote fields, and the last index holds the stock code.
	 */
	String[] columnTitles = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码" };
	/**
	 * Built by buildColumnSelection: slot 0 is always 0 for the name column, followed by the
	 * stockData key of each enabled flag, in order.
	 */
	byte[] columnKeys = null;
	int columnCount = 0;
	private MarketTypeList marketTypes;

	private CustomTitle titleBar;
	private TableLayout tableView;
	private IndexTabBar indexTabBar;
	private BottomButton bottomButtons;
	private TaskBar taskBar;

	private int selectedIndex;

	/**
	 * Sort field, sort type byte and direction byte are written into every 2955 request. sortType
	 * starts at 1, the code onDataChanged uses for 涨幅, so tapping that column first gives
	 * direction 1.
	 */
	private int sortField = 505;
	private int sortType = 1;
	private byte sortDirection = 0;
	/**
	 * Rows requested per page: AppGlobals.listPageSize on load, then 10 for each paging step in
	 * onModeChanged. sendMarketRequest sends nothing while this is 0.
	 */
	private int pageStep = 0;
	/**
	 * First row of the page being requested. lastScrollPosition is the value from the last reply
	 * handled, so comparing the two tells onPacketReceived whether the user paged forward, back,
	 * or not at all.
	 */
	private int scrollPosition = 0;
	private int lastScrollPosition = 0;
	private int totalCount;

	private DataPoller menuAdapter = null;
	private boolean isSubregion = false;

	/**
	 * Example: stockFlags {true,false,true} and stockData {1,5,9} give columnKeys {0,1,9,0} and
	 * columnCount 3. If sortColumn was 9 on entry, it becomes i+1 = 3 and that column is
	 * highlighted. tableView must already exist before this is called.
	 */
	private void buildColumnSelection() {
		// Sized for the leading name slot plus every possible flag. Slots past columnCount stay 0.
		this.columnKeys = new byte[AppGlobals.stockFlags.length + 1];
		this.columnKeys[0] = 0;
		int columnIndex = 0;

		for (int i = 0; i < AppGlobals.stockFlags.length; i++) {
			if (AppGlobals.stockFlags[i]) {
				columnIndex++;
				this.columnKeys[columnIndex] = AppGlobals.stockData[i];

				if (AppGlobals.stockData[i] == this.sortColumn) {
					this.sortColumn = i + 1;
					this.tableView.setSelectedColumn(this.sortColumn);
				}
			}
		}

		// Adds one for the fixed name column in slot 0.
		this.columnCount = columnIndex + 1;
		this.tableView.setColumnMap(this.columnKeys, this.columnCount);
	}

	/**
	 * Used for subregion screens, where screenId is the caller's screenId minus 20105, so 20108
	 * sends 3. The body layout matches the other two builders: id, sortField, sortType,
	 * sortDirection, start row and row count. It is followed by an empty 2963 sub-request whose
	 * reply onPacketReceived reads.
	 */
	private void sendRankRequest(int screenId, boolean lockRequest) {
		// Drops the previously registered request first, so only the new one stays registered as
		// pendingRequest.
		this.unregisterRequest(this.pendingRequest);
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2955);
		requests[0].writeShort(screenId);
		requests[0].writeShort(this.sortField);
		requests[0].writeByte(this.sortType);
		requests[0].writeByte(this.sortDirection);
		requests[0].writeShort(this.scrollPosition);
		requests[0].writeShort(this.pageStep);
		requests[1] = new RequestPacket2(2963);
		this.sendRequest(new RequestPacket(requests, this.screenId), lockRequest);
	}

	/**
	 * Market-tab variant: the first short is the request code of the selected tab. The early
	 * return depends on loadScreen or onModeChanged having set pageStep beforehand.
	 */
	private void sendMarketRequest(boolean lockRequest) {
		if (this.pageStep == 0)
			return;

		this.tableView.setSortDirection(this.sortDirection);
		this.unregisterRequest(this.pendingRequest);
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2955);
		requests[0].writeShort(this.marketTypes.getRequestCodes()[this.selectedIndex]);
		requests[0].writeShort(this.sortField);
		requests[0].writeByte(this.sortType);
		requests[0].writeByte(this.sortDirection);
		requests[0].writeShort(this.scrollPosition);
		requests[0].writeShort(this.pageStep);
		requests[1] = new RequestPacket2(2963);
		this.sendRequest(new RequestPacket(requests, this.screenId), lockRequest);
	}

	/**
	 * Variant for screenId 20105, which always sends the fixed id 105. It also pushes the current
	 * direction to the table header before sending.
	 */
	private void sendDefaultRequest(boolean lockRequest) {
		this.unregisterRequest(this.pendingRequest);
		this.tableView.setSortDirection(this.sortDirection);
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2955);
		requests[0].writeShort(105);
		requests[0].writeShort(this.sortField);
		requests[0].writeByte(this.sortType);
		requests[0].writeByte(this.sortDirection);
		requests[0].writeShort(this.scrollPosition);
		requests[0].writeShort(this.pageStep);
		requests[1] = new RequestPacket2(2963);
		this.sendRequest(new RequestPacket(requests, this.screenId), lockRequest);
	}

	/**
	 * Resets paging to the top with a page of listPageSize rows, resolves which tab is selected,
	 * refreshes the title, tab strip and column map, and sends the first request. marketTypes,
	 * titleBar, tableView and indexTabBar must all be set up first, as initLayout does.
	 */
	private void loadScreen(int screenId) {
		this.screenId = screenId;
		this.pageStep = AppGlobals.listPageSize;
		this.scrollPosition = 0;
		this.lastScrollPosition = 0;

		// The subregion footer reads these shared arrays, so they are allocated, sized to the
		// column count, when nothing has filled them yet.
		if ((AppGlobals.footerRow == null) || (AppGlobals.footerRowColors == null)) {
			AppGlobals.footerRow = new String[columnTitles.length];
			AppGlobals.footerRowColors = new int[columnTitles.length];
		}

		if (this.screenId > 0) {
			if (this.isSubregion) {
				// 市场分布点击进入二级界面
				int index = 2;
				for (int x = 0; x < this.marketTypes.getScreenIds().length; x++) {
					if (this.marketTypes.getScreenIds()[x] == 20105) {
						index = x;
						break;
					}
				}
				this.selectedIndex = index;
			} else {
				// If no tab matches, selectedIndex keeps its previous value, which is 0 on a fresh
				// screen.
				for (int x = 0; x < this.marketTypes.getScreenIds().length; x++) {
					if (this.marketTypes.getScreenIds()[x] == screenId) {
						this.selectedIndex = x;
						break;
					}
				}
			}
		} else {
			// A screenId of zero or below means none was given, so the list's default tab supplies
			// both the index and the screenId.
			this.selectedIndex = this.marketTypes.getDefaultIndex();
			this.screenId = this.marketTypes.getScreenIds()[selectedIndex];
		}

		titleBar.setTitle("涨跌排行");
		tableView.setColumnTitle(marketTypes.getNames()[this.selectedIndex]);
		indexTabBar.setSelectedIndex(this.selectedIndex);
		buildColumnSelection();

		// Request choice: 20105 uses the fixed default id; a subregion turns on the footer row and
		// sends screenId minus 20105; any other tab uses its own request code.
		if (this.screenId == 20105) {
			sendDefaultRequest(true);
		} else if (this.isSubregion) {
			// 市场分布点击进入二级界面
			this.tableView.enableFooterRow();
			sendRankRequest(this.screenId - 20105, true);
		} else {
			sendMarketRequest(true);
		}
	}

	/**
	 * Rebuilds the column map from the current AppGlobals.stockFlags with no sort column carried
	 * over, then returns the table to its start offset and recomputes its size and paging state.
	 */
	@Override
	public final void refreshOnResume() {
		this.sortColumn = 0;
		buildColumnSelection();
		this.tableView.resetOffset();
		this.tableView.computeContentSize();
		this.tableView.updatePagingState();
	}

	/**
	 * Clears the sort highlight by selecting column 0.
	 */
	public final void resetSelection() {
		this.sortColumn = 0;
		this.tableView.setSelectedColumn(sortColumn);
	}

	@Override
	public final void initLayout() {
		if (savedState != null)
			screenId = savedState.getInt("screenId");

		Bundle args = getIntent().getExtras();
		// Intent extras supply screenId and the subregion flag. The flag defaults to false when
		// absent.
		this.screenId = args.getInt("screenId");
		this.isSubregion = args.getBoolean("subregion", false);

		// Any failure while reading the JSON is only printed, which leaves marketTypes unset. The
		// later calls on marketTypes in this method depend on it having loaded.
		try {
			PreferenceStore preference = new PreferenceStore(this);

			// 初始化参数
			String type = "";
			// The type string selects which array in the market JSON lists the tabs. For this
			// class the first branch is taken, giving "zdph".
			if (this instanceof CashRankingScreen) {
				type = "zdph";
			} else if ((Object) this instanceof StockListScreen) {
				type = "dpzs";
			} else if ((Object) this instanceof Level2RankingScreen) {
				type = "ddejc";
			} else if ((Object) this instanceof PartstaticScreen) {
				type = "jdtj";
			} else if ((Object) this instanceof HKMarketScreen) {
				type = "gghq";
			} else if ((Object) this instanceof WorldMarketScreen) {
				type = "whsc";
			} else if ((Object) this instanceof BondScreen) {
				type = "zq";
			}

			// 初始化行情类型
			String cached = preference.getString("LIST_MARKET_TYPE_CONFIG");
			// A cached config in preferences wins. The bundled asset is read only when nothing is
			// stored or the stored value is empty.
			if (cached == null || cached.length() == 0)
				cached = AssetUtils.readAsset(getAssets(), "market_type.txt");

			// Expected shape: an array whose first object has a "data" array, whose first object
			// maps each type key to an array of tab rows.
			JSONObject markets = new JSONArray(cached).getJSONObject(0)
					.getJSONArray("data").getJSONObject(0);

			MarketTypeList list = null;
			if (!"".equals(type)) {
				JSONArray rows = markets.getJSONArray(type);
				list = new MarketTypeList(rows);
			}

			preference.close();
			this.marketTypes = list;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));

		// Seeds the sort column with data key 2; buildColumnSelection then converts it to a column
		// position inside loadScreen.
		sortColumn = 2;
		titleBar = (CustomTitle) findViewById(R.id.table_upbar);
		tableView = (TableLayout) findViewById(R.id.table_tableLayout);
		tableView.setColumnName(columnTitles);
		tableView.setEnableColumnChecked(visibleColumns);
		// The table fills the btnSearch rectangle that onPreLoad computed.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		tableView.setLayoutParams(params);

		LinearLayout tabBar = (LinearLayout) findViewById(R.id.table_row_2);
		// The tab strip is built from the tab names, so marketTypes has to be loaded by this
		// point.
		indexTabBar = new IndexTabBar(this, marketTypes.getNames());
		indexTabBar.attachTo(tabBar);
		indexTabBar.setBounds(AppGlobals.btnFirst);
		indexTabBar.build();

		bottomButtons = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setButtonMode(13);
		taskBar.setSelectedIndex(5);

		// Any screenMode other than 0 hides the bottom buttons and task bar, as
		// onConfigurationChanged does for non-portrait orientations.
		if (this.screenMode != 0) {
			bottomButtons.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons,
				AppConfig.menuNames);
		// Runs last because it needs the table, tab strip and title bar created above.
		loadScreen(this.screenId);
	}

	@Override
	public final void onOptionItem(int itemId) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	/**
	 * Handles two sub-replies in one response: 2955 holds the ranking rows, and 2963 fills
	 * AppGlobals.screenIndexE/F/G. Any exception rolls scrollPosition back to the last page
	 * handled and stops the table's loading state.
	 */
	@SuppressWarnings("unused")
	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		try {
			byte[] packet = resp.getData(2955);
			PacketReader reader = null;
			if (packet != null) {
				reader = new PacketReader(packet);
				reader.readShort();
				// bitMask says which optional fields follow the fixed part of each row. totalCount
				// is the full ranking size and rowCount is how many rows are in this page.
				int bitMask = reader.readShort();
				this.totalCount = reader.readShort();
				int rowCount = reader.readShort();
				String[][] rowTexts;
				int[][] rowColors;
				int[] rowExtras = null;
				// Only the 20105 screen carries an extra short per row. It is kept in rowExtras,
				// and onSwipeLeft later reads it back to open a subregion.
				if (this.screenId == 20105) {
					rowExtras = new int[rowCount];
					rowTexts = new String[rowCount][this.columnTitles.length];
					rowColors = new int[rowCount][this.columnTitles.length];
				} else {
					rowTexts = new String[rowCount][this.columnTitles.length];
					rowColors = new int[rowCount][this.columnTitles.length];
				}

				int firstRow = this.scrollPosition;
				int total = this.totalCount;
				TableLayout.noOp();
				this.tableView.setTotalRows(this.totalCount);

				// The loop counts down, but the target index Math.abs(row - (rowCount - 1)) counts
				// up. With rowCount 3, rows 2, 1, 0 go to 0, 1, 2, so rows land in the order they
				// appear in the packet.
				for (int row = rowCount - 1; row >= 0; --row) {
					String code = reader.readString();

					rowTexts[Math.abs(row - (rowCount - 1)) + 0][0] = reader
							.readString();
					rowColors[Math.abs(row - (rowCount - 1)) + 0][0] = -25600;
					// Fields are read strictly in packet order, including the skipped byte and
					// int, because the reader is sequential and skipping a read would shift every
					// later field.
					int decimals = reader.readByte();
					reader.readByte();
					int prevClose = reader.readInt();
					reader.readInt();
					int latest = reader.readInt();
					int high = reader.readInt();
					int low = reader.readInt();
					int amount = reader.readInt();
					if (this.screenId == 20105)
						rowExtras[Math.abs(row - (rowCount - 1)) + 0] = reader.readShort();

					int volume = 0;
					int volumeRatio;
					int turnover;
					int speed;
					int orderRatio;
					int flag;
					int peRatio;
					int pbRatio;
					// Optional fields that are absent stay 0. Bit 0 gives a skipped short plus the
					// volume int, bits 3 to 6 each give one short, and bit 7 gives the flag byte
					// together with the two ratio ints.
					if ((bitMask >>> 0 & 1) != 0) {
						reader.readShort();
						volume = reader.readInt();
					}

					volumeRatio = 0;
					if ((bitMask >>> 3 & 1) != 0)
						volumeRatio = reader.readShort();

					turnover = 0;
					if ((bitMask >>> 4 & 1) != 0)
						turnover = reader.readShort();

					speed = 0;
					if ((bitMask >>> 5 & 1) != 0)
						speed = reader.readShort();

					orderRatio = 0;
					if ((bitMask >>> 6 & 1) != 0)
						orderRatio = reader.readShort();

					flag = 0;
					if ((bitMask >>> 7 & 1) != 0)
						flag = reader.readByte();

					peRatio = 0;
					pbRatio = 0;
					if ((bitMask >>> 7 & 1) != 0) {
						peRatio = reader.readInt();
						pbRatio = reader.readInt();
					}

					// Columns 1 to 3 share the color picked from latest against prevClose.
					// prevClose itself is drawn with fixed color -1.
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][1] = TextUtil.formatPrice(
							latest, decimals);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][1] = TextUtil.getColor(
							latest, prevClose);
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][2] = TextUtil.formatChangeRate(
							latest, prevClose);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][2] = rowColors[Math
							.abs(row - (rowCount - 1)) + 0][1];
					rowTexts[Math.abs(row - (rowCount - 1))][3] = TextUtil.formatChange(
							latest, prevClose, decimals);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][3] = rowColors[Math
							.abs(row - (rowCount - 1)) + 0][1];
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][4] = TextUtil.formatPrice(
							prevClose, decimals);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][4] = -1;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][5] = Functions
							.formatAmount(TextUtil.unpackLong(volume));
					rowColors[Math.abs(row - (rowCount - 1)) + 0][5] = -256;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][6] = Functions
							.formatAmount(TextUtil.unpackLong(amount) * 10000L);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][6] = -16711681;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][7] = TextUtil.formatPrice(
							high, decimals);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][7] = TextUtil.getColor(
							high, prevClose);
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][8] = TextUtil.formatPrice(
							low, decimals);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][8] = TextUtil.getColor(
							low, prevClose);
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][9] = TextUtil
							.formatAmplitude(high - low, prevClose);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][9] = -1;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][10] = TextUtil
							.formatPercent(speed);
					// Speed is shifted by 10000 against a base of 10000, so for example a speed of
					// -35 is colored as getColor(9965, 10000). orderRatio below is colored the
					// same way.
					rowColors[Math.abs(row - (rowCount - 1)) + 0][10] = TextUtil
							.getColor(speed + 10000, 10000);
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][11] = TextUtil
							.formatPercent(turnover);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][11] = -256;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][12] = TextUtil
							.formatPrice(volumeRatio, 2);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][12] = -1;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][13] = TextUtil
							.formatPercent(orderRatio);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][13] = TextUtil
							.getColor(orderRatio + 10000, 10000);
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][14] = TextUtil
							.formatPercent(peRatio);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][14] = -256;
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][15] = TextUtil
							.formatPercent(pbRatio);
					rowColors[Math.abs(row - (rowCount - 1)) + 0][15] = -1;
					// When flag is 1, the name cell's default color -25600 is replaced with -1.
					if (flag == 1)
						rowColors[Math.abs(row - (rowCount - 1)) + 0][0] = -1;

					// The code goes into the last column, which the table uses as the row key that
					// the swipe handlers read back.
					rowTexts[Math.abs(row - (rowCount - 1)) + 0][this.columnTitles.length - 1] = code;
					rowColors[Math.abs(row - (rowCount - 1)) + 0][this.columnTitles.length - 1] = -16711681;
				}

				if (this.screenId == 20105) {
					this.tableView.setStartIndex(this.scrollPosition);
					// refresh is 0 only when the page did not move and the table already has rows.
					// A first load or any page change sends 1.
					int refresh = this.scrollPosition == this.lastScrollPosition
							&& this.tableView.getRowCount() > 0 ? 0 : 1;
					this.tableView
							.updateRowsWithExtras(refresh, rowTexts, rowColors, rowExtras);
					this.tableView.resetLoading();
					// After paging forward, the offset is adjusted only once the table holds at
					// least 50 rows. Paging back always adjusts it.
					if (this.scrollPosition != this.lastScrollPosition)
						if (this.scrollPosition > this.lastScrollPosition) {
							if (this.tableView.getRowCount() >= 50)
								this.tableView.adjustOffsetForNextPage();
						} else
							this.tableView.adjustOffsetForPrevPage();

					this.lastScrollPosition = this.scrollPosition;
					// Replaces the pending request with one covering the table's whole window,
					// from its first row for its current row count, rather than just the page just
					// received.
					if (refresh == 1) {
						this.unregisterRequest(this.pendingRequest);
						this.tableView.setSortDirection(this.sortDirection);
						RequestPacket2[] requests = new RequestPacket2[2];
						requests[0] = new RequestPacket2(2955);
						requests[0].writeShort(105);
						requests[0].writeShort(this.sortField);
						requests[0].writeByte(this.sortType);
						requests[0].writeByte(this.sortDirection);
						requests[0].writeShort(this.tableView.getFirstRow());
						requests[0].writeShort(this.tableView.getRowCount());
						requests[1] = new RequestPacket2(2963);
						RequestPacket request = new RequestPacket(requests,
								this.screenId);
						this.registerRequest(request);
						this.pendingRequest = request;
					}
				} else if (this.isSubregion) {
					// 市场分布点击进入二级界面
					this.tableView.setStartIndex(this.scrollPosition);
					int refresh = this.scrollPosition == this.lastScrollPosition
							&& this.tableView.getRowCount() > 0 ? 0 : 1;
					// Subregion screens show the parent row that onSwipeLeft stored in AppGlobals
					// as a footer above the refreshed rows.
					this.tableView.setfooter(AppGlobals.footerRow,
							AppGlobals.footerRowColors);
					this.tableView.updateRows(refresh, rowTexts, rowColors);
					this.tableView.resetLoading();
					if (this.scrollPosition != this.lastScrollPosition)
						if (this.scrollPosition > this.lastScrollPosition) {
							if (this.tableView.getRowCount() >= 50)
								this.tableView.adjustOffsetForNextPage();
						} else
							this.tableView.adjustOffsetForPrevPage();

					this.lastScrollPosition = this.scrollPosition;
					if (refresh == 1) {
						// Same window request as the 20105 branch, but addressed to the region id.
						int regionId = this.screenId - 20105;
						this.unregisterRequest(this.pendingRequest);
						RequestPacket2[] requests = new RequestPacket2[2];
						requests[0] = new RequestPacket2(2955);
						requests[0].writeShort(regionId);
						requests[0].writeShort(this.sortField);
						requests[0].writeByte(this.sortType);
						requests[0].writeByte(this.sortDirection);
						requests[0].writeShort(this.tableView.getFirstRow());
						requests[0].writeShort(this.tableView.getRowCount());
						requests[1] = new RequestPacket2(2963);
						RequestPacket request = new RequestPacket(requests,
								this.screenId);
						this.registerRequest(request);
						this.pendingRequest = request;
					}
				} else {
					this.tableView.setStartIndex(this.scrollPosition);
					int refresh = this.scrollPosition == this.lastScrollPosition
							&& this.tableView.getRowCount() > 0 ? 0 : 1;
					this.tableView.updateRows(refresh, rowTexts, rowColors);
					this.tableView.resetLoading();
					if (this.scrollPosition != this.lastScrollPosition)
						if (this.scrollPosition > this.lastScrollPosition) {
							if (this.tableView.getRowCount() >= 50)
								this.tableView.adjustOffsetForNextPage();
						} else
							this.tableView.adjustOffsetForPrevPage();

					this.lastScrollPosition = this.scrollPosition;
					// The market branch builds its window request without first unregistering
					// pendingRequest, unlike the other two branches.
					if (refresh == 1) {
						RequestPacket2[] requests = new RequestPacket2[2];
						requests[0] = new RequestPacket2(2955);
						requests[0]
								.writeShort(this.marketTypes.getRequestCodes()[this.selectedIndex]);
						requests[0].writeShort(this.sortField);
						requests[0].writeByte(this.sortType);
						requests[0].writeByte(this.sortDirection);
						requests[0].writeShort(this.tableView.getFirstRow());
						requests[0].writeShort(this.tableView.getRowCount());
						requests[1] = new RequestPacket2(2963);
						RequestPacket request = new RequestPacket(requests,
								this.screenId);
						this.registerRequest(request);
						this.pendingRequest = request;
					}
				}
			}

			packet = resp.getData(2963);
			if (packet != null) {
				reader = new PacketReader(packet);
				// Header fields before screenIndexE are read and ignored; the reader has to
				// consume them to reach the three stored bytes.
				reader.readShort();

				reader.readByte();

				reader.readByte();
				AppGlobals.screenIndexE = reader.readByte();
				AppGlobals.screenIndexF = reader.readByte();
				AppGlobals.screenIndexG = reader.readByte();

				// outside 9:00 - 15:30 the pending request is dropped
				if ((AppGlobals.screenIndexE < 9)
						|| (AppGlobals.screenIndexE > 15)
						|| ((AppGlobals.screenIndexE == 15)
								&& (AppGlobals.screenIndexF >= 30)))
					this.unregisterRequest(this.pendingRequest);
			}

		} catch (Exception e) {
			this.scrollPosition = this.lastScrollPosition;
			this.tableView.resetLoading();
			e.printStackTrace();
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	/**
	 * Each bottom-bar page closes every open screen and opens its target with a fixed screenId.
	 * Page 4 first has to pass Functions.checkFeatureOrRedirect, and page 5 starts HKMarketScreen
	 * with no extras.
	 */
	@Override
	public final void onPageChanged(int pageIndex) {
		Bundle args;
		switch (pageIndex) {
		case 0:
			this.finishAll();
			args = new Bundle();
			args.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, args);
			break;
		case 1:
			this.finishAll();
			args = new Bundle();
			args.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, args);
			break;
		case 2:
			this.finishAll();
			args = new Bundle();
			args.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, args);
			break;
		case 3:
			this.finishAll();
			args = new Bundle();
			args.putInt("screenId", 2601);
			args.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, args);
			break;
		case 4:
			if (Functions.checkFeatureOrRedirect(1, this)) {
				this.finishAll();
				args = new Bundle();
				args.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, args);
			}
			break;
		case 5:
			this.finishAll();
			startScreen(HKMarketScreen.class);
			break;
		case 6:
			this.finishAll();
			args = new Bundle();
			args.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, args);
			break;
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void showPopup() {
		// Sets the popup's position and menu source before the base class shows it.
		setupPopup(AppGlobals.marginLeft, 158, this.menuAdapter);
		super.showPopup();
	}

	/**
	 * Maps the tapped column to a server sort code, restarts at row 0 with an empty table, and
	 * resends using the same screenId split as loadScreen. Columns without their own code, such as
	 * 涨跌, 昨收, 最高, 最低 and the name, all send 0.
	 */
	@Override
	public final void onDataChanged(int colIndex) {
		Functions.debugPrint("seqtable id = " + colIndex);
		this.sortColumn = colIndex;
		int sortCode = 0;
		switch (colIndex) {
		case 1: // 最新
			sortCode = 4;
			break;
		case 2: // 涨幅
			sortCode = 1;
			break;
		case 3: // 涨跌
			sortCode = 0;
			break;
		case 4: // 昨收
			sortCode = 0;
			break;
		case 5: // 成交量
			sortCode = 2;
			break;
		case 6: // 成交额
			sortCode = 3;
			break;
		case 7: // 最高
			sortCode = 0;
			break;
		case 8: // 最低
			sortCode = 0;
			break;
		case 9: // 振幅
			sortCode = 22;
			break;
		case 10: // 涨速
			sortCode = 25;
			break;
		case 11: // 换手
			sortCode = 21;
			break;
		case 12: // 量比
			sortCode = 20;
			break;
		case 13: // 委比
			sortCode = 26;
			break;
		case 14: // 市盈
			sortCode = 23;
			break;
		case 15: // 市净
			sortCode = 24;
			break;
		}

		// Tapping the column already sorted while the direction is 0 flips it to 1. Every other
		// tap, including a different column or a third tap on the same one, sets it back to 0.
		if ((sortCode == this.sortType) && (this.sortDirection == 0)) {
			this.sortDirection = 1;
		} else {
			this.sortDirection = 0;
		}

		this.sortType = sortCode;
		this.scrollPosition = 0;
		this.lastScrollPosition = 0;
		this.tableView.resetOffsetY();
		this.tableView.clear();
		this.tableView.setSortDirection(this.sortDirection);
		if (this.screenId == 20105) {
			sendDefaultRequest(true);
		} else if (this.screenId > 20105) {
			sendRankRequest(this.screenId - 20105, true);
		} else {
			sendMarketRequest(true);
		}
	}

	@Override
	public final void onPreLoad() {
		// The bar height is computed once, from the blank button height times maxZoom plus 4, and
		// reused after that.
		if (AppGlobals.bitmapCountE == 0)
			AppGlobals.bitmapCountE = ((int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4);

		// In mode 0 the table height also subtracts bitmapCountA and bitmapCountE, the space the
		// bottom bars use; otherwise only the top offset and the tab strip height are subtracted.
		// The tab strip height is densityLevel*30/100, for example 48 when densityLevel is 160.
		if (this.screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(0,
					AppGlobals.bitmapCountB,
					AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.densityLevel * 30
							/ 100 - AppGlobals.bitmapCountA
							- AppGlobals.bitmapCountE
							- AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(0,
					AppGlobals.bitmapCountB,
					AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.densityLevel * 30
							/ 100 - AppGlobals.bitmapCountB);
		}

		// The tab strip sits directly below the table rectangle and spans the same width.
		AppGlobals.btnFirst = new LayoutRect(0,
				AppGlobals.bitmapCountB
						+ AppGlobals.btnSearch.height,
				AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);
	}

	@Override
	public final void onFocusChanged(int pageIndex) {
		// Choosing a tab starts a new instance of this screen with that tab's screenId and closes
		// this one.
		Bundle args = new Bundle();
		args.putInt("screenId", this.marketTypes.getScreenIds()[pageIndex]);
		startScreenWithExtras(CashRankingScreen.class, args);
		this.finish();
	}

	@Override
	public final void onPostLoad() {
	}

	/**
	 * Mode 2 fetches the previous page and mode 3 the next, in steps of 10 rows. For example, a
	 * first visible row of 25 requests from 15 and a first row of 5 requests from 0. If the last
	 * visible row is 49, the next page starts at 50. Mode 3 needs loaded rows and hasMoreRows. The
	 * screenId split picks the builder, and false is passed as the lock flag.
	 */
	@Override
	public final void onModeChanged(int modeIndex) {
		if (this.screenId >= 20105) {
			if (modeIndex == 2) {
				// Already at the top, so there is no earlier page to fetch.
				if (this.scrollPosition == 0)
					return;
				unregisterRequest(pendingRequest);
				this.pageStep = 10;
				this.scrollPosition = (this.tableView.getFirstRow()
						- this.pageStep > 0 ? this.tableView.getFirstRow()
						- this.pageStep : 0);

				if (this.screenId == 20105) {
					sendDefaultRequest(false);
				} else {
					sendRankRequest(this.screenId - 20105, false);
				}
			} else if ((modeIndex == 3) && (this.tableView.getRows() != null)
					&& (this.tableView.hasMoreRows())) {
				unregisterRequest(pendingRequest);
				this.scrollPosition = (this.tableView.getLastRow() + 1);
				this.pageStep = 10;

				if (this.screenId == 20105) {
					sendDefaultRequest(false);
				} else {
					sendRankRequest(this.screenId - 20105, false);
				}
			}
		} else if (modeIndex == 2) {
			if (this.scrollPosition == 0)
				return;
			unregisterRequest(pendingRequest);
			this.pageStep = 10;
			this.scrollPosition = (this.tableView.getFirstRow()
					- this.pageStep > 0 ? this.tableView.getFirstRow()
					- this.pageStep : 0);

			sendMarketRequest(false);
		} else if ((modeIndex == 3) && (this.tableView.getRows() != null)
				&& (this.tableView.hasMoreRows())) {
			unregisterRequest(pendingRequest);
			this.scrollPosition = (this.tableView.getLastRow() + 1);
			this.pageStep = 10;

			sendMarketRequest(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Android's orientation constants are 1 for portrait and 2 for landscape, so screenMode
		// becomes 0 or 1. onPreLoad must run after updateScreenMetrics so the rectangles reflect
		// the new size before they are applied below.
		this.screenMode = (config.orientation - 1);
		Functions.debugPrint("orientation = " + this.screenMode);
		this.updateScreenMetrics();
		onPreLoad();
		dismissPopup();

		if (config.orientation == 1) {
			this.bottomButtons.setVisibility(View.VISIBLE);
			this.taskBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomButtons.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}
		this.indexTabBar.setBounds(AppGlobals.btnFirst);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		this.tableView.setLayoutParams(params);
		this.tableView.setLayout(AppGlobals.btnSearch);

		this.tableView.resetOffsetY();
		this.tableView.computeContentSize();
		this.tableView.updatePagingState();
	}

	/**
	 * Holds the key from the last onKeyDown; onKeyUp resets it to KEYCODE_UNKNOWN.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyIndex, KeyEvent event) {
		this.keyCode = keyIndex;
		switch (this.keyCode) {
		// Back closes only this screen while others remain in AppGlobals.openScreens; on the last
		// screen it shows dialog 0 instead.
		case KeyEvent.KEYCODE_BACK:
			if (AppGlobals.openScreens.size() > 1) {
				finish();
			} else {
				showDialog(0);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
		default:
			break;
		}
		// Returns false for every key, including those handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyIndex, KeyEvent event) {
		this.keyCode = KeyEvent.KEYCODE_UNKNOWN;
		return super.onKeyUp(keyIndex, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores screenId so that initLayout can read it from savedState after a restart.
		outState.putInt("screenId", this.screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Opens details for the selected row, passing its code, name and index, plus every row code,
	 * through AppGlobals. Below 20105 and in subregions the target is MinuteScreen. On 20105 the
	 * row's extra value n opens this screen again with screenId 20105+n in subregion mode, and the
	 * whole row and its colors become that screen's footer.
	 */
	@Override
	public final void onSwipeLeft() {
		Vector<String> keys = this.tableView.getRowKey();
		if (keys != null) {
			int pressedRow = this.tableView.getSelectedRow();
			int rowCount = keys.size();

			// Does nothing when the selection lies outside the keys currently loaded.
			if ((pressedRow >= 0) && (pressedRow < rowCount)) {
				if (this.screenId < 20105) {
					AppGlobals.cacheKey = ((String) keys.elementAt(pressedRow));
					AppGlobals.cacheValue = ((String[]) this.tableView.getRows()
							.elementAt(pressedRow))[0];
					AppGlobals.cacheHits = pressedRow;
					AppGlobals.cacheKeys = new String[rowCount];
					for (int i = 0; i < keys.size(); i++) {
						AppGlobals.cacheKeys[i] = ((String) keys.elementAt(i));
					}
					startScreen(MinuteScreen.class);
					MinuteScreen.setHost(this);
					return;
				}
				switch (this.screenId) {
				case 20105:
					AppGlobals.cacheKey = ((String) keys
							.elementAt(pressedRow));
					AppGlobals.cacheValue = ((String[]) this.tableView
							.getRows().elementAt(pressedRow))[0];
					AppGlobals.cacheSize = ((Integer) this.tableView
							.getRowExtras().elementAt(pressedRow))
							.intValue();
					AppGlobals.footerRow = ((String[]) this.tableView
							.getRows().elementAt(pressedRow));
					AppGlobals.footerRowColors = ((int[]) this.tableView
							.getRowcolors().elementAt(pressedRow));
					Bundle args = new Bundle();
					args.putInt("screenId", AppGlobals.cacheSize + 20105);
					args.putBoolean("subregion", true);
					startScreenWithExtras(CashRankingScreen.class, args);
					// n of 0 reopens screen 20105 itself, so the current instance is closed.
					if (AppGlobals.cacheSize == 0)
						this.finish();
					break;
				default:
					AppGlobals.cacheHits = 0;
					AppGlobals.cacheKey = ((String) keys.elementAt(pressedRow));
					AppGlobals.cacheValue = ((String[]) this.tableView.getRows()
							.elementAt(pressedRow))[0];
					AppGlobals.cacheSize = 0;
					AppGlobals.cacheHits = pressedRow;
					AppGlobals.cacheKeys = new String[rowCount];
					for (int i = 0; i < keys.size(); i++) {
						AppGlobals.cacheKeys[i] = ((String) keys.elementAt(i));
					}
					startScreen(MinuteScreen.class);
					MinuteScreen.setHost(this);
				}
			}
		}
	}

	@Override
	public final void onSwipeRight() {
		// Opens MinuteScreen with the footer row's key placed first, ahead of every table row key.
		// With 10 rows that gives 11 keys, and index 0, the footer, is selected.
		Vector<String> rowKeys = this.tableView.getRowKey();
		if (rowKeys != null) {
			int indexCount = rowKeys.size() + 1;
			AppGlobals.cacheKey = this.tableView.getLastRowString();
			AppGlobals.cacheValue = this.tableView.getFooter()[0];
			AppGlobals.cacheSize = 0;
			AppGlobals.cacheHits = 0;
			AppGlobals.cacheKeys = new String[indexCount];
			AppGlobals.cacheKeys[0] = AppGlobals.cacheKey;
			for (int i = 1; i < rowKeys.size() + 1; i++) {
				AppGlobals.cacheKeys[i] = ((String) rowKeys.elementAt(i - 1));
			}
			startScreen(MinuteScreen.class);
			MinuteScreen.setHost(this);
		}
	}
}
