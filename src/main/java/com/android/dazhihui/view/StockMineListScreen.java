/*
 * Shows the user's own stock list, kept in AppGlobals.freeStocks, as a sortable quote table, and
 * syncs that list with a server. initLayout builds the table and calls requestStockData, which
 * sends packet 2955 with the codes and an empty packet 2963 as one registered request.
 * onPacketReceived parses each 2955 reply into parallel per-row arrays: sort keys, display text,
 * colours, codes and names. When the pool holds more than 50 stocks it asks for a second page from
 * index 50, then drops codes the server did not return, bubble-sorts by the current column and
 * hands the rows to tableLayout. Header taps re-sort and re-request, and menu tags either start a
 * 1902 sync through syncSelfStocks or open other market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeRecord;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * 用户自定义股票池
 */
public class StockMineListScreen extends WindowsManager {
	// 表格
	private TableLayout tableLayout = null;
	// 数字化后的数据
	private long[][] numericValues = null;
	// 文本数据
	private String[][] displayValues = null;
	// 颜色
	private int[][] valueColors = null;
	// 股票代码列表
	private String[] codes = null;
	// 股票名称列表
	private String[] names = null;
	// 请求类型
	private int requestType = 505;
	// 栏目ID列表
	byte[] columnIds = null;
	// 栏目数量
	int columnCount = 0;
	// 本地代码集合，检测是否有减少的股票
	private Vector codeList = null;
	private int tableState = 0;
	// 起始下标
	private int startIndex = 0;
	// 上次请求的下标
	private int lastStartIndex = 0;
	// 排序列索引
	private int sortColumn = 0;
	// 排序方向
	private byte sortOrder;
	// 恢复时是否重新请求
	private boolean pendingRefresh;
	// 菜单适配器
	private com.android.dazhihui.menu.DataPoller menuAdapter = null;
	// 排序后的代码
	private String[] sortedCodes = null;
	// 排序后的名称
	private String[] sortedNames = null;
	// 选中的列
	private int selectedRow = 0;
	private int rowsPerPage = 10;
	/**
	 * The seventeen titles fix the row width: every per-row array is allocated with
	 * columnTitles.length slots, and the parser fills slots 0 (name) to 16 (code) in this order.
	 */
	String[] columnTitles = new String[] { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量",
			"成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码" };
	/**
	 * Passed to tableLayout.setEnableColumnChecked in initLayout; the first flag, for the name
	 * column, is false.
	 */
	boolean[] columnVisible = new boolean[] { false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
	/**
	 * Each label pairs by position with the icon in menuIcons, and both arrays go to the
	 * DataPoller built in initLayout for the popup menu.
	 */
	String[] menuLabels = new String[] { "上传自选", "下载自选", "同步自选", "编辑自选", "最新浏览", "5分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券" };
	Integer[] menuIcons = new Integer[] { R.drawable.menu_uploadselfsel, R.drawable.menu_downloadselfsel, R.drawable.menu_synthizeselfsel, R.drawable.menu_editselfsel, R.drawable.menu_history,
			R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_found, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound };
	/**
	 * Both bars are shown only while the orientation is portrait (screenMode 0) and hidden in
	 * landscape, both at start-up and on rotation.
	 */
	private BottomButton bottomButton;
	private TaskBar taskBar;

	/**
	 * Tags 0 to 2 start a 1902 sync with mode 1, 2 or 0. Tag 3 opens the edit screen, and the rest
	 * close all open screens with finishAll and open another market list, passing the screenId it
	 * should use.
	 */
	@Override
	public void onPageChanged(int tag) {
		switch (tag) {
			case 0:
				syncSelfStocks(1);
				break;
			case 1:
				syncSelfStocks(2);
				break;
			case 2:
				syncSelfStocks(0);
				break;
			case 3: {
				// Before the first quote reply, codes and names are still null, so empty arrays
				// are sent to keep the edit screen's extras non-null.
				if (this.codes == null || this.names == null) {
					this.names = new String[0];
					this.codes = new String[0];
				}
				Bundle bundle = new Bundle();
				bundle.putStringArray("names", this.names);
				bundle.putStringArray("codes", this.codes);
				startScreenWithExtras(StockAddMineListScreen.class, bundle);
				break;
			}
			case 4: {
				this.finishAll();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				startScreenWithExtras(StockListScreen.class, bundle);
				break;
			}
			case 5: {
				this.finishAll();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4052);
				startScreenWithExtras(FiveMinuteListScreen.class, bundle);
				break;
			}
			case 6: {
				this.finishAll();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4100);
				startScreenWithExtras(FutruesScreen.class, bundle);
				break;
			}
			case 7: {
				this.finishAll();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 2601);
				bundle.putBoolean("isStock", true);
				startScreenWithExtras(FundListScreen.class, bundle);
				break;
			}
			case 8: {
				// The world-market screen opens only when Functions.checkFeatureOrRedirect(1,
				// this) returns true; otherwise no screens are closed and this one stays.
				if (Functions.checkFeatureOrRedirect(1, this)) {
					this.finishAll();
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 5002);
					startScreenWithExtras(WorldMarketScreen.class, bundle);
				}
				break;
			}
			case 9: {
				this.finishAll();
				this.startScreen(HKMarketScreen.class);
				break;
			}
			case 10: {
				this.finishAll();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20013);
				this.startScreenWithExtras(com.android.dazhihui.view.BondScreen.class, bundle);
				break;
			}
		}

	}

	@Override
	public void onNetworkUnavailable() {
	}

	@Override
	public void showPopup() {
		// The popup must be positioned and bound to menuAdapter before super.showPopup displays
		// it.
		this.setupPopup(AppGlobals.marginLeft, 237, this.menuAdapter);
		super.showPopup();
	}

	/**
	 * Called with the tapped column. Tapping the column already sorted descending (order 0) flips
	 * it to ascending (1), and any other tap sorts descending. For example, with sortColumn 2 and
	 * order 0, tapping 2 gives order 1, tapping 2 again gives 0, and tapping 5 gives 0.
	 */
	@Override
	public void onDataChanged(int column) {
		Functions.debugPrint("seqtable id = " + column);
		// The arrays exist only after the first quote reply, so taps before that are ignored.
		if (this.numericValues != null) {
			this.selectedRow = column;
			byte order = 0;
			if (column == this.sortColumn && this.sortOrder == 0) {
				order = 1;
			}
			this.sortOrder = order;
			this.sortColumn = column;

			// Only the sort keys and sortedCodes are reordered here. The display rows are rebuilt
			// from scratch when the request below is answered, so they need no swapping.
			for (int i = 0; i < this.numericValues.length - 1; ++i) {
				for (int j = 0; j < this.numericValues.length - i - 1; ++j) {
					if ((this.sortOrder == 0 && this.numericValues[j][column] < this.numericValues[j + 1][column])
							|| (this.sortOrder == 1 && this.numericValues[j][column] > this.numericValues[j + 1][column])) {
						long[] numTmp = this.numericValues[j];
						this.numericValues[j] = this.numericValues[j + 1];
						this.numericValues[j + 1] = numTmp;
						String swapTmp = this.sortedCodes[j];
						this.sortedCodes[j] = this.sortedCodes[j + 1];
						this.sortedCodes[j + 1] = swapTmp;
					}
				}
			}

			// AppGlobals.freeStocks is replaced by the codes in the new order, so the next 2955
			// request asks for them in that order.
			AppGlobals.freeStocks = new Vector();
			for (int i = 0; i < this.sortedCodes.length; ++i) {
				AppGlobals.freeStocks.add(this.sortedCodes[i]);
			}

			// The paging state and table are reset so the coming reply is treated as a first page
			// starting at row 0.
			this.startIndex = 0;
			this.lastStartIndex = 0;
			this.tableLayout.resetOffsetY();
			this.tableLayout.clear();
			this.requestStockData(true);
		}
	}

	@Override
	public void onPreLoad() {
		// bitmapCountE is computed once, from the null button's height scaled by maxZoom plus 4,
		// and then reused.
		if (AppGlobals.bitmapCountE == 0) {
			AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		// btnSearch is the rectangle the table occupies. Only in mode 0, where the bottom bars
		// stay visible, is its height further reduced by bitmapCountA and bitmapCountE.
		if (this.screenMode == 0) {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
					AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountA
							- AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
					AppGlobals.marginLeft, AppGlobals.marginTop
							- AppGlobals.bitmapCountB);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports orientation 1 for portrait and 2 for landscape, so screenMode becomes 0
		// or 1.
		this.screenMode = newConfig.orientation - 1;
		Functions.debugPrint("orientation = " + this.screenMode);
		this.updateScreenMetrics();
		// onPreLoad must run before btnSearch is read below, or the table would keep the previous
		// orientation's size.
		this.onPreLoad();
		this.dismissPopup();
		if (newConfig.orientation == 1) {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.taskBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}

		// The table is resized to the new rectangle, then its scroll offset is reset and its
		// content and paging are recomputed for that size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		this.tableLayout.setLayoutParams(lp);
		this.tableLayout.setLayout(AppGlobals.btnSearch);
		this.tableLayout.resetOffsetY();
		this.tableLayout.computeContentSize();
		this.tableLayout.updatePagingState();
	}

	@Override
	public void onPostLoad() {
	}

	// 处理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key codes 4, 82 and 84 are Android's BACK, MENU and SEARCH keys. BACK finishes this
		// screen when other screens are open and shows dialog 0 when it is the last one. The
		// method always returns false.
		switch (keyCode) {
			case 4: {
				int stack = AppGlobals.openScreens.size();
				if (stack > 1) {
					this.finish();
				} else {
					this.showDialog(0);
				}
				break;
			}
			case 82: {
				this.showPopup();
				break;
			}
			case 84: {
				this.startScreen(SearchStockScreen.class);
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.debugPrint("release=" + keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returning true consumes every touch event that reaches the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onOptionItem(int menuId) {
	}

	@Override
	public void buildOptionsMenu(Menu menu) {
	}

	// 根据可见栏目构建列映射
	private void buildColumnIds() {
		// Slot 0 is always the name column (id 0), and each visible entry of
		// AppGlobals.stockVisible appends its id from AppGlobals.stockRaw. For example, visibility
		// {true,false,true} with ids {1,2,3} gives columnIds {0,1,3,0} and columnCount 3.
		this.columnIds = new byte[AppGlobals.stockVisible.length + 1];
		this.columnIds[0] = 0;

		int visibleCount = 0;
		for (int i = 0; i < AppGlobals.stockVisible.length; ++i) {
			if (AppGlobals.stockVisible[i]) {
				++visibleCount;
				this.columnIds[visibleCount] = AppGlobals.stockRaw[i];
				// When a visible column's id equals selectedRow, selectedRow is remapped to i + 1
				// and the table highlights it.
				if (AppGlobals.stockRaw[i] == this.selectedRow) {
					this.selectedRow = i + 1;
					this.tableLayout.setSelectedColumn(this.selectedRow);
				}
			}
		}

		this.columnCount = visibleCount + 1;
		this.tableLayout.setColumnMap(this.columnIds, this.columnCount);
	}

	// 请求自选行情
	private void requestStockData(boolean showDialog) {
		// Any earlier pending request is unregistered first, so only the newest one stays
		// registered. startIndex is reset so the reply is parsed as a first page.
		Functions.filterFreeStockList();
		this.unregisterRequest(super.pendingRequest);
		this.tableLayout.setSortDirection(this.sortOrder);
		this.startIndex = 0;
		RequestPacket2[] packets = new RequestPacket2[2];
		// Packet 2955 carries the shorts 107 and requestType (505), then the whole code list.
		// Packet 2963 has no body, and its reply is read in onPacketReceived.
		packets[0] = new RequestPacket2(2955);
		packets[0].writeShort(107);
		packets[0].writeShort(this.requestType);
		packets[0].writeStringList(AppGlobals.freeStocks);
		packets[1] = new RequestPacket2(2963);
		RequestPacket request = new RequestPacket(packets, this.screenId);
		super.pendingRequest = request;
		this.sendRequest(request, showDialog);
		this.registerRequest(request);
	}

	/**
	 * iSinId is the sync mode: 1 for upload, 2 for download, 0 for merge. Without login data the
	 * SMS verification screen opens and nothing is sent.
	 */
	private void syncSelfStocks(int iSinId) {
		if (TradeConfig.loginInfo == null || TradeConfig.loginInfo.length == 0) {
			this.startScreen(InitVerifedBySmsPwd.class);
			return;
		}
		String[] mine_codes = null;
		// An empty list leaves mine_codes null, and then an empty string is written in place of a
		// string array.
		if (AppGlobals.freeStocks.size() != 0) {
			mine_codes = new String[AppGlobals.freeStocks.size()];

			for (int mine_names = 0; mine_names < AppGlobals.freeStocks.size(); ++mine_names) {
				mine_codes[mine_names] = (String) AppGlobals.freeStocks
						.elementAt(mine_names);
			}
		}

		TradeConfig.mineCodes = mine_codes;
		int[] mine_names1 = new int[] { 0, 1, 2 };
		PacketCodec in = new PacketCodec();
		// The body holds the two login strings, the mode and the codes, wrapped as a type-1902
		// trade record. The reply is handled at the end of onPacketReceived.
		in.writeString(TradeConfig.loginInfo[0]);
		in.writeString(TradeConfig.loginInfo[1]);
		in.writeInt(iSinId);
		if (TradeConfig.mineCodes == null) {
			in.writeString("");
		} else {
			in.writeStringArray(TradeConfig.mineCodes);
		}

		TradeRecord[] packets = new TradeRecord[] { new TradeRecord(1902,
				in.toBytes()) };
		RequestPacket request = new RequestPacket(packets, 1902, this.screenId);
		this.sendRequestWithDialog(request, iSinId);
	}

	// 移除已删除的自选行
	private void removeRows(int rowsRemoved) {
		// 移除行
		int currentRows = this.displayValues.length - rowsRemoved;
		// Removes rows by truncation. It proceeds only when AppGlobals.stockPondCount already
		// equals the shortened length, and it keeps rows 0 to currentRows-1 in their current
		// order. For example, with 12 rows, 2 removed and a pool count of 10, rows 0 to 9 are
		// copied into new arrays of 10 rows; with any other pool count nothing changes.
		if (AppGlobals.stockPondCount != currentRows) {
			return;
		}

		long[][] numericTmp = (long[][]) Array.newInstance(Long.TYPE, new int[] {AppGlobals.stockPondCount, this.columnTitles.length});
		String[][] displayTmp = (String[][]) Array.newInstance(String.class, new int[] { AppGlobals.stockPondCount, this.columnTitles.length });
		String[] codeTmp = new String[AppGlobals.stockPondCount];
		String[] nameTmp = new String[AppGlobals.stockPondCount];
		int[][] colorTmp = (int[][]) Array.newInstance(Integer.TYPE, new int[] { AppGlobals.stockPondCount, this.columnTitles.length });
		String[] swapTmp1 = new String[AppGlobals.stockPondCount];
		String[] swapTmp2 = new String[AppGlobals.stockPondCount];

		for (int r = 0; r < currentRows; ++r) {
			codeTmp[r] = this.codes[r];
			nameTmp[r] = this.names[r];
			swapTmp1[r] = this.sortedCodes[r];
			swapTmp2[r] = this.sortedNames[r];

			for (int c = 0; c < this.columnTitles.length; ++c) {
				displayTmp[r][c] = this.displayValues[r][c];
				numericTmp[r][c] = this.numericValues[r][c];
				colorTmp[r][c] = this.valueColors[r][c];
			}
		}

		this.displayValues = displayTmp;
		this.numericValues = numericTmp;
		this.codes = codeTmp;
		this.names = nameTmp;
		this.sortedCodes = swapTmp1;
		this.sortedNames = swapTmp2;
		this.valueColors = colorTmp;
	}

	/**
	 * The column map is rebuilt from the current AppGlobals.stockVisible on every resume. Quotes
	 * are re-requested only after requestRefresh has set pendingRefresh.
	 */
	@Override
	public final void refreshOnResume() {
		this.buildColumnIds();
		this.tableLayout.resetOffset();
		this.tableLayout.computeContentSize();
		this.tableLayout.updatePagingState();
		if (this.pendingRefresh) {
			this.tableLayout.clear();
			this.startIndex = 0;
			this.lastStartIndex = 0;
			this.requestStockData(false);
		}
	}

	public final void requestRefresh() {
		this.pendingRefresh = true;
	}

	public final void clearSelection() {
		this.selectedRow = 0;
		this.tableLayout.setSelectedColumn(this.selectedRow);
	}

	/**
	 * screenId is set to 1100 before any request is built, because each RequestPacket is created
	 * with it. tableLayout must be looked up before buildColumnIds, which calls into it.
	 */
	@Override
	public final void initLayout() {
		this.menuAdapter = new com.android.dazhihui.menu.DataPoller(this, 2, this.menuIcons, this.menuLabels);
		super.screenId = 1100;
		this.setContentView(R.layout.table_layout2);
		this.setFatherLayout(this.findViewById(R.id.table2_layout));
		((CustomTitle) this.findViewById(R.id.table2_upbar)).setTitle("我的自选");
		this.tableLayout = (TableLayout) this
				.findViewById(R.id.table2_tableLayout);
		this.tableLayout.setColumnName(this.columnTitles);
		this.tableLayout.setEnableColumnChecked(this.columnVisible);
		this.tableLayout.setSelectedColumn(0);
		this.tableLayout.setLoadOnePage(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		lp.setMargins(AppGlobals.btnSearch.x,
				AppGlobals.btnSearch.y, 0, 0);
		this.tableLayout.setLayoutParams(lp);
		this.tableLayout.setColumnTitle("我的自选");
		this.buildColumnIds();
		this.bottomButton = (BottomButton) this.findViewById(R.id.table2_button);
		this.taskBar = (TaskBar) this.findViewById(R.id.table2_btnbar);
		this.taskBar.setButtonMode(13);
		this.taskBar.setSelectedIndex(5);
		// In landscape the two bars start hidden, matching what onConfigurationChanged does on
		// rotation.
		if (this.screenMode != 0) {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}

		this.requestStockData(true);
	}

	/**
	 * Opens the minute chart for the selected row when it is within range. It hands over the row's
	 * key, its first cell, its index and a copy of all row keys through AppGlobals.
	 */
	@Override
	public void onSwipeLeft() {
		Vector rowKeys = this.tableLayout.getRowKey();
		if (rowKeys != null) {
			int row = this.tableLayout.getSelectedRow();
			int len = rowKeys.size();
			if (row >= 0 && row < len) {
				AppGlobals.cacheKey = (String) rowKeys.elementAt(row);
				AppGlobals.cacheValue = ((String[]) this.tableLayout.getRows()
						.elementAt(row))[0];
				AppGlobals.cacheHits = row;
				AppGlobals.cacheKeys = new String[len];

				for (int i = 0; i < rowKeys.size(); ++i) {
					AppGlobals.cacheKeys[i] = (String) rowKeys.elementAt(i);
				}

				this.startScreen(MinuteScreen.class);
				MinuteScreen.setHost(this);
			}
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	/**
	 * A response can carry a 2955 quote reply, a 2963 reply and trade records. Each is checked
	 * separately, so one response may update the table and the sync state together.
	 */
	@Override
	public final void onPacketReceived(NetworkResponse response) {
		try {
			byte[] quoteData = response.getData(2955);
			if (quoteData != null) {
				PacketReader in = new PacketReader(quoteData);
				// Three leading shorts are skipped, then the row count is read. The first code is
				// read ahead to tell which page this is.
				in.readShort();
				in.readShort();
				in.readShort();
				int count = in.readShort();
				String code = in.readString();
				// If the first code matches the code already held at index 50, this is the second
				// page; if it matches index 0, it is a first page. Otherwise startIndex keeps the
				// value set when the request was sent: 0 from requestStockData, or 50 from the
				// follow-up request further down.
				if (this.codes != null && this.codes.length > 0) {
					if (this.codes.length > 50 && this.codes[50] != null
							&& this.codes[50].equals(code)) {
						this.startIndex = 50;
					} else if (this.codes[0].equals(code)) {
						this.startIndex = 0;
					}
				} else {
					this.startIndex = 0;
				}

				// A first page replaces all arrays with new ones sized to
				// AppGlobals.stockPondCount by 17 columns, and starts a new codeList. A second
				// page writes into the arrays the first page created.
				if (this.startIndex == 0) {
					this.codeList = new Vector();
					this.displayValues = (String[][]) Array.newInstance(
							String.class,
							new int[] {
									AppGlobals.stockPondCount,
									this.columnTitles.length });
					this.numericValues = (long[][]) Array.newInstance(Long.TYPE,
							new int[] {
									AppGlobals.stockPondCount,
									this.columnTitles.length });
					this.codes = new String[AppGlobals.stockPondCount];
					this.names = new String[AppGlobals.stockPondCount];
					this.valueColors = (int[][]) Array.newInstance(Integer.TYPE,
							new int[] { AppGlobals.stockPondCount,
									this.columnTitles.length });
					this.sortedCodes = new String[AppGlobals.stockPondCount];
					this.sortedNames = new String[AppGlobals.stockPondCount];
					TableLayout.noOp();
					this.tableLayout.setTotalRows(AppGlobals.stockPondCount);
				}

				for (int row = 0; row < count; ++row) {
					// The code read ahead is used for the first row only; each later row reads its
					// own code.
					if (code != null) {
						this.codes[Math.abs(row + this.startIndex)] = code;
						code = null;
					} else {
						this.codes[Math.abs(row + this.startIndex)] = in
								.readString();
					}
					this.displayValues[Math.abs(row + this.startIndex)][0] = in
							.readString();
					this.valueColors[Math.abs(row + this.startIndex)][0] = -25600;
					this.names[Math.abs(row + this.startIndex)] = this.displayValues[Math.abs(row + this.startIndex)][0];
					// The name and code columns get sort key 0. Because the bubble sort swaps only
					// on a strict difference, sorting by them keeps rows in arrival order.
					this.numericValues[Math.abs(row + this.startIndex)][0] = 0L;
					Functions
							.addFreeStock(this.codes[Math.abs(row + this.startIndex)]);
					// codeList collects every code the server returned, and the pruning step below
					// compares AppGlobals.freeStocks against it.
					this.codeList.add(this.codes[Math.abs(row
							+ this.startIndex)]);
					// Each row then holds two bytes, four ints, the amount, a short, the volume,
					// four shorts, a flag byte and two ints. They must be read in exactly this
					// order, or every later field and row is misread. market also serves as a
					// decimal exponent: prices are formatted with it, and sort keys divide by 10
					// to that power, for example 100 when market is 2.
					int market = in.readByte();
					in.readByte();
					int yc = in.readInt();
					in.readInt();
					int curP = in.readInt();
					int highP = in.readInt();
					int lowP = in.readInt();
					int chengJiao = in.readInt();
					in.readShort();
					int gu_s_h = in.readInt();
					int volumeRatio = in.readShort();
					int turnover = in.readShort();
					int zhangSu = in.readShort();
					int orderRatio = in.readShort();
					int delisted = in.readByte();
					int peRatio = in.readInt();
					int pbRatio = in.readInt();
					this.displayValues[Math.abs(row + this.startIndex)][1] = TextUtil
							.formatPrice(curP, market);
					this.valueColors[Math.abs(row + this.startIndex)][1] = TextUtil
							.getColor(curP, yc);
					this.numericValues[Math.abs(row + this.startIndex)][1] = TextUtil
							.toSortValue(curP, (int) Math.pow(10.0D, market));
					this.displayValues[Math.abs(row + this.startIndex)][2] = TextUtil
							.formatChangeRate(curP, yc);
					this.valueColors[Math.abs(row + this.startIndex)][2] = this.valueColors[Math.abs(row + this.startIndex)][1];
					this.numericValues[Math.abs(row + this.startIndex)][2] = TextUtil
							.toSortValue(curP, yc);
					this.displayValues[Math.abs(row + this.startIndex)][3] = TextUtil
							.formatChange(curP, yc, market);
					this.valueColors[Math.abs(row + this.startIndex)][3] = this.valueColors[Math.abs(row + this.startIndex)][1];
					this.numericValues[Math.abs(row + this.startIndex)][3] = TextUtil
							.toSortValue(curP - yc, (int) Math.pow(10.0D, market));
					this.displayValues[Math.abs(row + this.startIndex)][4] = TextUtil
							.formatPrice(yc, market);
					this.valueColors[Math.abs(row + this.startIndex)][4] = -1;
					this.numericValues[Math.abs(row + this.startIndex)][4] = TextUtil
							.toSortValue(yc, (int) Math.pow(10.0D, market));
					this.displayValues[Math.abs(row + this.startIndex)][5] = Functions
							.formatAmount(TextUtil.unpackLong(gu_s_h));
					this.valueColors[Math.abs(row + this.startIndex)][5] = -256;
					this.numericValues[Math.abs(row + this.startIndex)][5] = TextUtil
							.unpackLong(gu_s_h);
					this.displayValues[Math.abs(row + this.startIndex)][6] = Functions
							.formatAmount(TextUtil.unpackLong(chengJiao) * 10000L);
					this.valueColors[Math.abs(row + this.startIndex)][6] = -16711681;
					this.numericValues[Math.abs(row + this.startIndex)][6] = TextUtil
							.unpackLong(chengJiao) * 10000L;
					this.displayValues[Math.abs(row + this.startIndex)][7] = TextUtil
							.formatPrice(highP, market);
					this.valueColors[Math.abs(row + this.startIndex)][7] = TextUtil
							.getColor(highP, yc);
					this.numericValues[Math.abs(row + this.startIndex)][7] = TextUtil
							.toSortValue(highP, (int) Math.pow(10.0D, market));
					this.displayValues[Math.abs(row + this.startIndex)][8] = TextUtil
							.formatPrice(lowP, market);
					this.valueColors[Math.abs(row + this.startIndex)][8] = TextUtil
							.getColor(lowP, yc);
					this.numericValues[Math.abs(row + this.startIndex)][8] = TextUtil
							.toSortValue(lowP, (int) Math.pow(10.0D, market));
					this.displayValues[Math.abs(row + this.startIndex)][9] = TextUtil
							.formatAmplitude(highP - lowP, yc);
					this.valueColors[Math.abs(row + this.startIndex)][9] = -1;
					this.numericValues[Math.abs(row + this.startIndex)][9] = TextUtil
							.toSortValue(highP - lowP, yc);
					this.displayValues[Math.abs(row + this.startIndex)][10] = TextUtil
							.formatPercent(zhangSu);
					// Adding 10000 and comparing against 10000 lets getColor, which takes a value
					// and a base, colour the rise speed by whether it is above or below zero. The
					// order ratio uses the same trick.
					this.valueColors[Math.abs(row + this.startIndex)][10] = TextUtil
							.getColor(zhangSu + 10000, 10000);
					this.numericValues[Math.abs(row + this.startIndex)][10] = zhangSu;
					this.displayValues[Math.abs(row + this.startIndex)][11] = TextUtil
							.formatPercent(turnover);
					this.valueColors[Math.abs(row + this.startIndex)][11] = -256;
					this.numericValues[Math.abs(row + this.startIndex)][11] = turnover;
					this.displayValues[Math.abs(row + this.startIndex)][12] = TextUtil
							.formatPrice(volumeRatio, 2);
					this.valueColors[Math.abs(row + this.startIndex)][12] = -1;
					this.numericValues[Math.abs(row + this.startIndex)][12] = volumeRatio;
					this.displayValues[Math.abs(row + this.startIndex)][13] = TextUtil
							.formatPercent(orderRatio);
					this.valueColors[Math.abs(row + this.startIndex)][13] = TextUtil
							.getColor(orderRatio + 10000, 10000);
					this.numericValues[Math.abs(row + this.startIndex)][13] = orderRatio;
					this.displayValues[Math.abs(row + this.startIndex)][14] = TextUtil
							.formatPercent(peRatio);
					this.valueColors[Math.abs(row + this.startIndex)][14] = -256;
					this.numericValues[Math.abs(row + this.startIndex)][14] = peRatio;
					this.displayValues[Math.abs(row + this.startIndex)][15] = TextUtil
							.formatPercent(pbRatio);
					this.valueColors[Math.abs(row + this.startIndex)][15] = -1;
					this.numericValues[Math.abs(row + this.startIndex)][15] = pbRatio;
					// A flag of 1 overrides the name colour set earlier for the row.
					if (delisted == 1) {
						this.valueColors[Math.abs(row + this.startIndex)][0] = -1;
					}

					this.displayValues[Math.abs(row + this.startIndex)][16] = this.codes[Math
							.abs(row + this.startIndex)];
					this.valueColors[Math.abs(row + this.startIndex)][16] = -256;
					this.numericValues[Math.abs(row + this.startIndex)][16] = 0L;
				}

				int removedCount = 0;
				// For a first page when the pool holds more than 50 stocks and fewer rows came
				// back than the pool holds, a separate, unregistered request for codes from index
				// 50 is sent and the table is not touched yet. It is filled when that page
				// arrives.
				if (this.startIndex <= 0 && AppGlobals.stockPondCount > 50) {
					if (count < AppGlobals.stockPondCount
							&& AppGlobals.stockPondCount > 50) {
						Functions.filterFreeStockList();
						this.tableLayout.setSortDirection(this.sortOrder);
						this.startIndex = 50;
						RequestPacket2 nextPage = new RequestPacket2(2955);
						nextPage.writeShort(107);
						nextPage.writeShort(this.requestType);
						nextPage.writeStringList(AppGlobals.freeStocks, this.startIndex);
						RequestPacket nextRequest = new RequestPacket(nextPage,
								this.screenId);
						this.sendRequest(nextRequest, false);
						nextPage.close();
					}
				} else {
					// Codes still in the list that the server did not return are removed and the
					// list is saved after each removal. Decreasing i and size makes the loop
					// recheck the element that shifted into the freed slot. For example, for
					// [A,B,C] with codeList [A,C], B is removed and C is still checked.
					if (this.codeList.size() != AppGlobals.stockPondCount) {
						int size = AppGlobals.freeStocks.size();

						for (int i = 0; i < size; ++i) {
							String freeCode = (String) AppGlobals.freeStocks
									.elementAt(i);
							if (!this.codeList.contains(freeCode)) {
								AppGlobals.freeStocks.remove(i);
								--i;
								--size;
								++removedCount;
								Functions.saveFreeStockList();
							}
						}

						this.tableLayout
								.setTotalRows(AppGlobals.stockPondCount);
					}

					if (removedCount != 0) {
						this.removeRows(removedCount);
					}

					Functions.debugPrint("tableCtrl set data");
					if (this.displayValues != null) {
						this.tableLayout.setTotalRows(this.displayValues.length);
					}

					// loadType is 0 when the table already holds rows and 1 when it is empty, and
					// it is passed to updateRows.
					this.tableLayout.setStartIndex(0);
					int rowCount = this.tableLayout.getRowCount();
					int loadType;
					if (rowCount > 0) {
						loadType = 0;
					} else {
						loadType = 1;
					}

					int sortIndex = this.sortColumn;

					// sortedCodes and sortedNames are reset to arrival order before sorting, so
					// they stay parallel with the display rows that the sort swaps alongside them.
					for (int i = 0; i < this.codes.length; ++i) {
						this.sortedCodes[i] = this.codes[i];
						this.sortedNames[i] = this.names[i];
					}

					// The bubble sort moves sort keys, text, colours, codes and names together. It
					// stops early once a full pass makes no swap, so already sorted data costs one
					// pass.
					for (int i = 0; i < this.numericValues.length - 1; ++i) {
						boolean swapped = false;

						for (int j = 0; j < this.numericValues.length - i - 1; ++j) {
							if ((this.sortOrder == 0 && this.numericValues[j][sortIndex] < this.numericValues[j + 1][sortIndex])
									|| (this.sortOrder == 1 && this.numericValues[j][sortIndex] > this.numericValues[j + 1][sortIndex])) {
								swapped = true;
								long[] numTmp = this.numericValues[j];
								this.numericValues[j] = this.numericValues[j + 1];
								this.numericValues[j + 1] = numTmp;
								String[] strTmp = this.displayValues[j];
								this.displayValues[j] = this.displayValues[j + 1];
								this.displayValues[j + 1] = strTmp;
								int[] colorTmp = this.valueColors[j];
								this.valueColors[j] = this.valueColors[j + 1];
								this.valueColors[j + 1] = colorTmp;
								String swapTmp = this.sortedCodes[j];
								this.sortedCodes[j] = this.sortedCodes[j + 1];
								this.sortedCodes[j + 1] = swapTmp;
								swapTmp = this.sortedNames[j];
								this.sortedNames[j] = this.sortedNames[j + 1];
								this.sortedNames[j + 1] = swapTmp;
							}
						}

						if (!swapped) {
							break;
						}
					}

					Functions.debugPrint("type = " + loadType);
					this.tableLayout.updateRows(loadType, this.displayValues,
							this.valueColors);
					this.tableLayout.resetLoading();
					this.tableLayout.setTotalRows(this.tableLayout.getRowCount());
					this.lastStartIndex = this.startIndex;
				}
			}

			// The 2963 reply skips a short and two bytes, then stores three bytes in AppGlobals.
			// The pending quote request is unregistered when the first byte is below 9 or above
			// 15, or is 15 with the second at 30 or more. For example, 15 and 30 stop it, while 14
			// and 59 keep it.
			byte[] timeData = response.getData(2963);
			if (timeData != null) {
				PacketReader timeReader = new PacketReader(timeData);
				timeReader.readShort();
				timeReader.readByte();
				timeReader.readByte();
				AppGlobals.screenIndexE = timeReader.readByte();
				AppGlobals.screenIndexF = timeReader.readByte();
				AppGlobals.screenIndexG = timeReader.readByte();
				if (AppGlobals.screenIndexE < 9
						|| AppGlobals.screenIndexE > 15
						|| AppGlobals.screenIndexE == 15
						&& AppGlobals.screenIndexF >= 30) {
					this.unregisterRequest(super.pendingRequest);
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed, and the trade records below are still handled
			// afterwards.
			e.printStackTrace();
		}

		TradeRecord[] records = response.getTradeRecords();
		if (records != null) {
			// Only the first trade record is examined, and only a 1902 record is treated as a sync
			// reply.
			TradeRecord record = records[0];
			if (record.getType() == 1902) {
				PacketCodec codec = new PacketCodec(record.getData());
				// The reply opens with a success flag; on false, a short centred toast asks the
				// user to retry and the table is left unchanged.
				if (!codec.readBoolean()) {
					Toast toast = Toast.makeText(this, "　　同步失败，请重试。",
							0);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Code 2 replaces the local list with the server's list and saves it. Code 0
					// merges the two lists and uploads the result. Any other code only shows a
					// success toast.
					if (response.getCode() == 2) {
						TradeConfig.mineCodes = codec.readStringArray();
						if (AppGlobals.ready) {
							System.out.println("download:"
									+ TradeConfig.mineCodes.length);
							System.out.println("mine_codes:"
									+ TradeConfig.mineCodes.length);
						}

						AppGlobals.freeStocks.clear();
						Functions.addStocksToFreeList(TradeConfig.mineCodes);
						Functions.saveFreeStockList();
						System.out.println("Globe.vecFreeStock:"
								+ AppGlobals.freeStocks.size());
						Toast toast = Toast
								.makeText(this, "　　同步成功。", 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if (response.getCode() == 0) {
						// The merge keeps the local codes first and appends server codes not
						// already present. For example, local [A,B] and server [B,C] give [A,B,C],
						// which is saved and then uploaded with mode 1.
						String[] localCodes = TradeConfig.mineCodes;
						String[] remoteCodes = codec.readStringArray();
						Vector merged = new Vector();
						if (localCodes != null) {
							for (int i = 0; i < localCodes.length; ++i) {
								merged.addElement(localCodes[i]);
							}
						}

						if (remoteCodes != null) {
							for (int i = 0; i < remoteCodes.length; ++i) {
								if (merged.indexOf(remoteCodes[i]) == -1) {
									merged.addElement(remoteCodes[i]);
								}
							}
						}

						String[] mergedCodes = new String[merged.size()];

						for (int i = 0; i < mergedCodes.length; ++i) {
							mergedCodes[i] = (String) merged
									.elementAt(i);
						}

						TradeConfig.mineCodes = mergedCodes;
						Functions.addStocksToFreeList(mergedCodes);
						Functions.saveFreeStockList();
						this.syncSelfStocks(1);
					} else {
						Toast toast = Toast.makeText(this, "　　同步成功。",
								0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					// After any successful sync the table is cleared and quotes are requested
					// again for the updated list.
					this.tableLayout.clear();
					this.requestStockData(false);
				}
			}
		}
	}
}
