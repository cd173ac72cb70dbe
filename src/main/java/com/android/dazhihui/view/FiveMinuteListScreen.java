/*
 * Shows a paged, sortable five-column table of quotes and keeps it refreshed while the server
 * clock is in trading hours. loadScreen, onDataChanged and onModeChanged pick one of three request
 * shapes from how screenId compares with 4065. If it equals 4065, the list type is 105 and each
 * row carries an extra code. If it is greater, the type is screenId - 4065 and a footer row is
 * shown. If it is less, the type comes from sortFieldCodes at the selected tab. Each request pairs
 * a 2955 list query with a 2963 time query; onPacketReceived fills the table and registers a
 * follow-up request as pendingRequest, which later requests replace. Swipes pass row keys through
 * AppGlobals to other screens.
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
import com.android.dazhihui.storage.PreferenceStore;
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

public class FiveMinuteListScreen extends WindowsManager {

	/**
	 * Menu source for the popup; setupPopup gets it in showPopup.
	 */
	private DataPoller menuAdapter;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private TableLayout tableLayout;
	private IndexTabBar indexTabBar;
	PreferenceStore listener = null;
	/**
	 * One flag per column in columnTitles; only the name column cannot be clicked to sort.
	 */
	boolean[] sortable = { false, true, true, true, true };
	/**
	 * Number of rows asked for in the next 2955 request; requestSelectedData sends nothing while
	 * this is 0.
	 */
	private int pageCount;
	/**
	 * First row index asked for in the next request.
	 */
	private int offset;
	/**
	 * Offset of the last response that was applied to the table. It is compared with offset to
	 * tell the paging direction, and offset falls back to it when parsing fails.
	 */
	private int lastOffset;
	/**
	 * Column order matches the cells filled per row in onPacketReceived: name, price, change rate,
	 * five-minute value, code.
	 */
	String[] columnTitles = { "名称", "最新", "涨幅%", "5分钟涨", "代码" };
	private int rowCount;
	byte[] rawData = null;
	int state = 0;
	int keyCode;
	/**
	 * Parallel to indexCodes: tab i opens a screen whose id is indexCodes[i]; both arrays have 14
	 * entries.
	 */
	private String[] indexNames = { "全球指数", "沪深指数", "板块", "沪深Ａ股", "上证Ａ股", "深证Ａ股", "创业板", "上证Ｂ股", "深证Ｂ股", "中小企业", "上证基金", "深证基金", "上证国债", "深证国债", };
	private int[] indexCodes = { 4051, 4064, 4065, 4052, 4053, 4055, 4062, 4054, 4056, 4061, 4059, 4060, 4057, 4058 };
	private int selectedIndex;
	private int pageSize = 160;
	private int sortField = 25;
	/**
	 * Indexed by selectedIndex (14 entries, like the tabs) to give the list type for screens below
	 * 4065, e.g. tab 0 sends 102.
	 */
	private int[] sortFieldCodes = { 102, 101, 105,0, 11, 21, 25, 12, 22, 1, 14, 24, 13, 23 };
	/**
	 * 0 or 1; onDataChanged flips it when the same column is sorted twice.
	 */
	private byte descending = 0;

	public FiveMinuteListScreen() {

		menuAdapter = null;
		bottomButton = null;
		taskBar = null;
		tableLayout = null;
		indexTabBar = null;
		pageCount = 0;
		offset = 0;
		lastOffset = 0;

	}

	/**
	 * Builds the 2955 request for sub-lists. The fields are written in a fixed order: type,
	 * pageSize, sortField, descending, offset, pageCount. A bare 2963 time request rides along.
	 * Any pending refresh is dropped first, so only one request stays registered.
	 */
	private void requestData(int type, boolean showProgress) {
		unregisterRequest(pendingRequest);
		final RequestPacket2[] packets = new RequestPacket2[2];
		packets[0] = new RequestPacket2(2955);
		packets[0].writeShort(type);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortField);
		packets[0].writeByte(descending);
		packets[0].writeShort(offset);
		packets[0].writeShort(pageCount);
		packets[1] = new RequestPacket2(2963);
		sendRequest(new RequestPacket(packets, screenId), showProgress);
	}

	/**
	 * Same layout, but the type comes from sortFieldCodes[selectedIndex]. The table's sort arrow
	 * is updated before sending.
	 */
	private void requestSelectedData(boolean showProgress) {
		if (pageCount != 0) {
			tableLayout.setSortDirection(descending);
			unregisterRequest(pendingRequest);
			final RequestPacket2[] packets = new RequestPacket2[2];
			packets[0] = new RequestPacket2(2955);
			packets[0].writeShort(sortFieldCodes[selectedIndex]);
			packets[0].writeShort(pageSize);
			packets[0].writeByte(sortField);
			packets[0].writeByte(descending);
			packets[0].writeShort(offset);
			packets[0].writeShort(pageCount);
			packets[1] = new RequestPacket2(2963);
			sendRequest(new RequestPacket(packets, screenId), showProgress);
		}
	}

	/**
	 * Same layout with the list type fixed at 105, used only when screenId is 4065.
	 */
	private void requestDefaultData(boolean showProgress) {
		unregisterRequest(pendingRequest);
		tableLayout.setSortDirection(descending);
		final RequestPacket2[] packets = new RequestPacket2[2];
		packets[0] = new RequestPacket2(2955);
		packets[0].writeShort(105);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortField);
		packets[0].writeByte(descending);
		packets[0].writeShort(offset);
		packets[0].writeShort(pageCount);
		packets[1] = new RequestPacket2(2963);
		sendRequest(new RequestPacket(packets, screenId), showProgress);
	}

	/**
	 * Resets paging to AppGlobals.listPageSize rows from row 0. It then resolves which tab is
	 * highlighted: for ids up to 4065 this is the id's position in indexCodes, so 4052 gives 3. If
	 * no entry matches, selectedIndex keeps its previous value; ids above 4065 always use tab 2.
	 */
	private void loadScreen(int screenId) {
		int i = 0;
		this.screenId = screenId;
		pageCount = AppGlobals.listPageSize;
		offset = 0;
		lastOffset = 0;
		// Footer arrays are shared through AppGlobals and allocated once, sized to the column
		// count; onSwipeLeft may later replace them with a real row.
		if (AppGlobals.footerRow == null || AppGlobals.footerRowColors == null) {
			AppGlobals.footerRow = new String[columnTitles.length];
			AppGlobals.footerRowColors = new int[columnTitles.length];
		}
		if (this.screenId <= 4065) {
			for (int j = 0; j < indexCodes.length; j++) {
				if (indexCodes[j] == screenId) {
					selectedIndex = j;
					break;
				}
			}
			for (; i < indexNames.length; i++) {
				if (indexCodes[i] == screenId) {
					selectedIndex = i;
					break;
				}
			}
		} else {
			// 板块成分列表
			selectedIndex = 2;
		}
		tableLayout.setColumnTitle(indexNames[selectedIndex]);
		indexTabBar.setSelectedIndex(selectedIndex);
		// Same three-way dispatch as onDataChanged; only sub-lists show the footer row set by
		// onSwipeLeft.
		if (this.screenId == 4065) {
			requestDefaultData(true);
		} else if (this.screenId > 4065) {
			tableLayout.enableFooterRow();
			requestData(this.screenId - 4065, true);
		} else {
			requestSelectedData(true);
		}
	}

	/**
	 * Reads the required "screenId" intent extra, inflates the table and tab bar and sizes them
	 * from AppGlobals.btnSearch and btnFirst, which onPreLoad computes. In landscape (screenMode
	 * not 0) the bottom bars start hidden. loadScreen runs last because it needs tableLayout and
	 * indexTabBar to exist.
	 */
	@Override
	public final void initLayout() {
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		setContentView(R.layout.table_layout);
		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
		setFatherLayout(findViewById(R.id.table_layout));

		CustomTitle customTitle = (CustomTitle) findViewById(R.id.table_upbar);
		customTitle.setTitle("五分钟涨幅");
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnName(columnTitles);
		tableLayout.setEnableColumnChecked(sortable);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setLayout(AppGlobals.btnSearch);
		tableLayout.setColumnCount(3);
		LinearLayout windowLayout = (LinearLayout) findViewById(R.id.table_row_2);
		indexTabBar = new IndexTabBar(this, indexNames);
		indexTabBar.attachTo(windowLayout);
		indexTabBar.setBounds(AppGlobals.btnFirst);
		indexTabBar.build();
		indexTabBar.setSelectedIndex(2);
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setButtonMode(-1);
		taskBar.setSelectedIndex(5);
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		loadScreen(screenId);

	}

	@Override
	public final void onOptionItem(int itemId) {

	}

	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	/**
	 * Parses a response that may hold a 2955 list reply, a 2963 time reply, or both. The list
	 * header skips one short, then reads a field bitmap, the total row count and the number of
	 * rows in this packet.
	 */
	@Override
	public final void onPacketReceived(NetworkResponse response) {
		byte[] array = null;
		try {
			// 请求2955,行情的应答
			array = response.getData(2955);
			if (array != null) {
				int[] chCodeList = null;
				final PacketReader reader = new PacketReader(array);
				reader.readUnsignedShort();
				int paramBitmap = reader.readUnsignedShort();
				rowCount = reader.readUnsignedShort();
				int itemCount = reader.readUnsignedShort();
				String[][] packetFlags = null;
				int[][] list = null;
				if (screenId == 4065) {
					packetFlags = new String[itemCount][columnTitles.length];
					list = new int[itemCount][columnTitles.length];
					chCodeList = new int[itemCount];
				} else {
					packetFlags = new String[itemCount][columnTitles.length];
					list = new int[itemCount][columnTitles.length];
				}
				// Rows are read in packet order, since k - i1 runs 0..k; with itemCount 3, i1 = 2,
				// 1, 0 fills rows 0, 1, 2.
				int k = itemCount - 1;
				tableLayout.noOp();
				tableLayout.setTotalRows(rowCount);
				int i1;
				for (i1 = k; i1 >= 0; --i1) {
					// Per row: a code string, a name string, a decimals byte, a skipped byte, then
					// six ints, of which only the 1st and 3rd are kept.
					String hightLow = reader.readString();
					packetFlags[Math.abs(i1 - k) + 0][0] = reader.readString();
					// Default color for the name cell; a flag byte of 1 below replaces it with -1.
					list[Math.abs(i1 - k) + 0][0] = -256 * 100;
					int v1 = reader.readByte();
					reader.readByte();
					int high = reader.readInt();
					reader.readInt();
					int now = reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					int qualityLevel = 0;
					if (screenId == 4065) {
						// Only the 4065 list sends this extra short per row. It becomes the row
						// extra that onSwipeLeft adds to 4065 to open a sub-list.
						chCodeList[Math.abs(i1 - k) + 0] = reader.readUnsignedShort();
					}
					// Bit 5 of the bitmap says a five-minute short is present and bit 7 says a
					// flag byte follows. Missing fields stay 0, so the column then shows 0.
					if ((paramBitmap >>> 5 & 0x1) != 0) {
						qualityLevel = reader.readShort();
					}
					int sort5 = 0;
					if ((paramBitmap >>> 7 & 0x1) != 0) {
						sort5 = reader.readByte();
					}
					packetFlags[Math.abs(i1 - k) + 0][1] = TextUtil.formatPrice(now, v1);
					list[Math.abs(i1 - k) + 0][1] = TextUtil.getColor(now, high);
					packetFlags[Math.abs(i1 - k) + 0][2] = TextUtil.formatChangeRate(now, high);
					list[Math.abs(i1 - k) + 0][2] = list[Math.abs(i1 - k) + 0][1];
					packetFlags[Math.abs(i1 - k) + 0][3] = TextUtil.formatPercent(qualityLevel);
					// The color compares value+10000 with 10000, so it follows the sign of the
					// five-minute value; e.g. -35 is compared as 9965 against 10000.
					list[Math.abs(i1 - k) + 0][3] = TextUtil.getColor(qualityLevel + 10000, 10000);
					if (sort5 == 1) {
						list[Math.abs(i1 - k) + 0][0] = -1;
					}
					packetFlags[Math.abs(i1 - k) + 0][4] = hightLow;
					list[Math.abs(i1 - k) + 0][4] = -16711681;
				}
				// All three branches update the table the same way. iRequest is 1 when the page
				// moved or the table was empty, and that value is passed to the table update.
				if (screenId == 4065) {
					tableLayout.setStartIndex(offset);
					int iRequest = (offset != lastOffset || tableLayout.getRowCount() <= 0 ? 1 : 0);
					tableLayout.updateRowsWithExtras(iRequest, packetFlags, list, chCodeList);
					tableLayout.resetLoading();
					if (offset != lastOffset) {
						if (offset > lastOffset) {
							// After paging forward the scroll position is adjusted only once the
							// table holds at least 50 rows.
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.adjustOffsetForNextPage();
							}
						} else {
							tableLayout.adjustOffsetForPrevPage();
						}
					}
					lastOffset = offset;
					// Builds a refresh for exactly the rows the table now shows (getFirstRow,
					// getRowCount). It is registered rather than sent and kept as pendingRequest,
					// so later unregisterRequest calls can cancel it.
					if (iRequest == 1) {
						unregisterRequest(pendingRequest);
						tableLayout.setSortDirection(descending);
						final RequestPacket2[] array2 = new RequestPacket2[2];
						array2[0] = new RequestPacket2(2955);
						array2[0].writeShort(105);
						array2[0].writeShort(pageSize);
						array2[0].writeByte(sortField);
						array2[0].writeByte(descending);
						array2[0].writeShort(tableLayout.getFirstRow());
						array2[0].writeShort(tableLayout.getRowCount());
						array2[1] = new RequestPacket2(2963);
						final RequestPacket request = new RequestPacket(array2, screenId);
						registerRequest(request);
						pendingRequest = request;
					}
				} else if (screenId > 4065) {
					tableLayout.setStartIndex(offset);
					int iRequest = (offset != lastOffset || tableLayout.getRowCount() <= 0 ? 1 : 0);
					// The footer is set before the rows, using the row onSwipeLeft saved on the
					// 4065 list.
					tableLayout.setfooter(AppGlobals.footerRow, AppGlobals.footerRowColors);
					tableLayout.updateRows(iRequest, packetFlags, list);
					tableLayout.resetLoading();
					if (offset != lastOffset) {
						if (offset > lastOffset) {
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.adjustOffsetForNextPage();
							}
						} else {
							tableLayout.adjustOffsetForPrevPage();
						}
					}
					lastOffset = offset;
					if (iRequest == 1) {
						final int n2 = screenId - 4065;
						unregisterRequest(pendingRequest);
						final RequestPacket2[] array3 = new RequestPacket2[2];
						array3[0] = new RequestPacket2(2955);
						array3[0].writeShort(n2);
						array3[0].writeShort(pageSize);
						array3[0].writeByte(sortField);
						array3[0].writeByte(descending);
						array3[0].writeShort(tableLayout.getFirstRow());
						array3[0].writeShort(tableLayout.getRowCount());
						array3[1] = new RequestPacket2(2963);
						final RequestPacket request2 = new RequestPacket(array3, screenId);
						registerRequest(request2);
						pendingRequest = request2;
					}
				} else if (screenId < 4065) {
					tableLayout.setStartIndex(offset);
					int iRequest = (offset != lastOffset || tableLayout.getRowCount() <= 0 ? 1 : 0);
					tableLayout.updateRows(iRequest, packetFlags, list);
					tableLayout.resetLoading();
					if (offset != lastOffset) {
						if (offset > lastOffset) {
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.adjustOffsetForNextPage();
							}
						} else {
							tableLayout.adjustOffsetForPrevPage();
						}
					}
					lastOffset = offset;
					// Same refresh as above, typed by the selected tab.
					if (iRequest == 1) {
						final RequestPacket2[] array4 = new RequestPacket2[2];
						array4[0] = new RequestPacket2(2955);
						array4[0].writeShort(sortFieldCodes[selectedIndex]);
						array4[0].writeShort(pageSize);
						array4[0].writeByte(sortField);
						array4[0].writeByte(descending);
						array4[0].writeShort(tableLayout.getFirstRow());
						array4[0].writeShort(tableLayout.getRowCount());
						array4[1] = new RequestPacket2(2963);
						final RequestPacket request3 = new RequestPacket(array4, screenId);
						registerRequest(request3);
						pendingRequest = request3;
					}
				}
			}

			// 请求2963,时间的应答
			array = response.getData(2963);
			if (array != null) {
				final PacketReader reader2 = new PacketReader(array);
				// Skips a short and two bytes, then reads the server's hour, minute and second
				// into globals.
				reader2.readUnsignedShort();
				reader2.readByte();
				reader2.readByte();
				AppGlobals.serverHour = reader2.readByte();
				AppGlobals.serverMinute = reader2.readByte();
				AppGlobals.serverSecond = reader2.readByte();
				// 非交易时间停止自动刷新
				if (AppGlobals.serverHour < 9 || AppGlobals.serverHour > 15 || (AppGlobals.serverHour == 15 && AppGlobals.serverMinute >= 30)) {
					// Stops at any time before 9:00, after 15:59, or from 15:30 on; 15:29 keeps
					// refreshing and 15:30 does not.
					unregisterRequest(pendingRequest);
				}
			}
		} catch (Exception e2) {
			// Any parse failure rolls offset back to the last applied page, so the next page move
			// starts from what the table shows, and clears the loading state.
			offset = lastOffset;
			tableLayout.resetLoading();
			e2.printStackTrace();
		}

	}

	@Override
	public final void initData() {

	}

	@Override
	public final void removeFromFavorites() {
	}

	/**
	 * Each handled tab finishes all screens and opens another market screen with its own screen
	 * id. Tab 4 does this only when Functions.checkFeatureOrRedirect allows it. Tab 1 and unknown
	 * values do nothing.
	 */
	@Override
	public final void onPageChanged(int cur) {
		switch (cur) {
		case 0:
			finishAll();
			final Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, bundle);
			return;
		case 2:
			finishAll();
			final Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, bundle2);
			return;
		case 3:
			finishAll();
			final Bundle bundle3 = new Bundle();
			bundle3.putInt("screenId", 2601);
			bundle3.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, bundle3);
			return;
		case 4:
			if (Functions.checkFeatureOrRedirect(1, this)) {
				finishAll();
				final Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, bundle4);
				return;
			}
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			return;
		case 6:
			finishAll();
			final Bundle bundle5 = new Bundle();
			bundle5.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, bundle5);
			return;
		case 1:
		default:
		}
	}

	@Override
	public final void onNetworkUnavailable() {

	}

	@Override
	public final void showPopup() {
		// The popup must be set up with menuAdapter before the base class shows it.
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	/**
	 * Maps the clicked column to the sort byte the server expects: column 1 to 4, column 2 to 1,
	 * column 3 to 25, anything else to 0. It then restarts from row 0 with an empty table.
	 */
	@Override
	public final void onDataChanged(int drawableId) {
		Functions.debugPrint("seqtable id = " + drawableId);
		int previousField = 0;
		switch (drawableId) {
		case 1: {
			previousField = 4;
		}
			break;
		case 2: {
			previousField = 1;
		}
			break;
		case 3:
			previousField = 25;
			break;
		default:
			break;
		}
		// 再次点击同一列时切换升降序
		descending = ((previousField == sortField) ? ((descending == 0) ? (byte) 1 : 0) : 0);
		sortField = previousField;
		offset = 0;
		lastOffset = 0;
		tableLayout.resetScroll();
		tableLayout.clear();
		if (screenId == 4065) {
			requestDefaultData(true);
			return;
		}
		if (screenId > 4065) {
			requestData(screenId - 4065, true);
			return;
		}
		requestSelectedData(true);
	}

	/**
	 * Computes the shared table and tab-bar rectangles that initLayout and onConfigurationChanged
	 * apply. The task bar height is derived once from nullButton and maxZoom plus 4.
	 */
	@Override
	public final void onPreLoad() {
		if (AppGlobals.taskBarHeight == 0) {
			AppGlobals.taskBarHeight = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		}
		if (screenMode == 0) {
			// The table's last argument subtracts the tab strip (densityLevel*30/100, e.g. 30 when
			// densityLevel is 100), bitmapCountA, the task bar and bitmapCountB. The landscape
			// version omits bitmapCountA and the task bar, whose views are hidden there.
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.densityLevel * 30 / 100 - AppGlobals.bitmapCountA - AppGlobals.taskBarHeight - AppGlobals.bitmapCountB);
		} else {
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.densityLevel * 30 / 100 - AppGlobals.bitmapCountB);
		}
		// The tab bar starts at btnSearch.height + bitmapCountB, right below the table area.
		AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.btnSearch.height + AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.densityLevel * 30 / 100);

	}

	/**
	 * Switching tabs reopens this screen for indexCodes[n] and finishes the current one; n must be
	 * 0 to 13.
	 */
	@Override
	public final void onFocusChanged(int n) {
		final Bundle bundle = new Bundle();
		bundle.putInt("screenId", this.indexCodes[n]);
		startScreenWithExtras(FiveMinuteListScreen.class, bundle);
		this.finish();

	}

	@Override
	public final void releaseResources() {
	}

	/**
	 * Mode 2 pages up and mode 3 pages down, each by 10 rows without a progress dialog. Screens
	 * from 4065 up use the default or typed request; lower ids use the tab's type.
	 */
	@Override
	public final void onModeChanged(int cur) {
		if (screenId >= 4065) {
			if (cur == 2) {
				if (offset != 0) {
					unregisterRequest(pendingRequest);
					pageCount = 10;
					// Asks for the 10 rows ending just before the first visible row, clamped at 0;
					// first row 25 gives 15, first row 6 gives 0.
					offset = ((tableLayout.getFirstRow() - pageCount > 0) ? (tableLayout.getFirstRow() - pageCount) : 0);
					if (screenId == 4065) {
						requestDefaultData(false);
					} else {
						requestData(screenId - 4065, false);
					}
				}
			} else if (cur == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				// Paging down needs loaded rows and hasMoreRows, and starts one past the last
				// shown row.
				offset = tableLayout.getLastRow() + 1;
				pageCount = 10;
				if (screenId == 4065) {
					requestDefaultData(false);
				} else {
					requestData(screenId - 4065, false);
				}
			}
		} else if (cur == 2) {
			if (offset != 0) {
				unregisterRequest(pendingRequest);
				pageCount = 10;
				offset = ((tableLayout.getFirstRow() - pageCount > 0) ? (tableLayout.getFirstRow() - pageCount) : 0);
				requestSelectedData(false);
			}
		} else if (cur == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
			unregisterRequest(pendingRequest);
			offset = tableLayout.getLastRow() + 1;
			pageCount = 10;
			requestSelectedData(false);
		}
	}

	/**
	 * screenMode becomes 0 for portrait (orientation 1) and 1 for landscape. onPreLoad runs before
	 * the layout params are rebuilt, since those read the rectangles it sets.
	 */
	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		screenMode = configuration.orientation - 1;
		Functions.debugPrint("orientation = " + screenMode);
		updateScreenMetrics();
		onPreLoad();
		dismissPopup();
		// Bottom bars are visible only in portrait, matching the portrait rectangle that leaves
		// room for them.
		if (configuration.orientation == 1) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		indexTabBar.setBounds(AppGlobals.btnFirst);

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
		layoutParams.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setLayout(AppGlobals.btnSearch);
		tableLayout.resetScroll();
		tableLayout.computeContentSize();
		tableLayout.updatePagingState();
	}

	/**
	 * Handles menu, back and search here and returns false for every key, including unhandled
	 * ones. Back shows dialog 0 when this is the only open screen and finishes otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			showPopup();
			return false;
		}
		case KeyEvent.KEYCODE_BACK: {
			if (AppGlobals.openScreens.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
			return false;
		}
		case KeyEvent.KEYCODE_SEARCH: {
			startScreen(SearchStockScreen.class);
			return false;
		}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears the key stored by onKeyDown.
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// initLayout reads this back from savedState.
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Consumes every touch.
		return true;
	}

	/**
	 * Opens the selected row; a selection outside 0..size-1 is ignored. For stock lists it stores
	 * the row key, the row's name, its index and every key in AppGlobals before opening
	 * MinuteScreen.
	 */
	@Override
	public final void onSwipeLeft() {
		final Vector vector = tableLayout.getRowKey();
		if (vector != null) {
			final int s = tableLayout.getSelectedRow();
			final int size = vector.size();
			if (s < 0 || s >= size) {
				return;
			}
			if (screenId < 4065) {
				AppGlobals.cacheKey = (String) vector.elementAt(s);
				AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(s))[0];
				AppGlobals.cacheHits = s;
				AppGlobals.cacheKeys = new String[size];
				for (int i = 0; i < vector.size(); ++i) {
					AppGlobals.cacheKeys[i] = (String) vector.elementAt(i);
				}
				startScreen(MinuteScreen.class);
				MinuteScreen.setHost(this);
				return;
			}
			switch (screenId) {
			// The row's extra code e picks sub-list id 4065 + e; the row and its colors become
			// that screen's footer. When e is 0 the new screen is another 4065 list, so this one
			// finishes.
			case 4065: {
				// 进入所选板块的成分列表
				AppGlobals.cacheKey = (String) vector.elementAt(s);
				AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(s))[0];
				AppGlobals.cacheSize = (Integer) tableLayout.getRowExtras().elementAt(s);
				AppGlobals.footerRow = (String[]) tableLayout.getRows().elementAt(s);
				AppGlobals.footerRowColors = (int[]) tableLayout.getRowcolors().elementAt(s);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4065 + AppGlobals.cacheSize);
				startScreenWithExtras(FiveMinuteListScreen.class, bundle);
				if (AppGlobals.cacheSize == 0)
					finish();
				break;
			}
			default:
				AppGlobals.cacheHits = 0;
				AppGlobals.cacheKey = (String) vector.elementAt(s);
				AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(s))[0];
				AppGlobals.cacheSize = 0;
				AppGlobals.cacheHits = s;
				AppGlobals.cacheKeys = new String[size];
				for (int i = 0; i < vector.size(); ++i) {
					AppGlobals.cacheKeys[i] = (String) vector.elementAt(i);
				}
				startScreen(MinuteScreen.class);
				MinuteScreen.setHost(this);
				break;
			}
			return;
		}
	}

	@Override
	public final void onSwipeRight() {
		// Opens the footer entry: the key list has size+1 entries with the footer key at 0, e.g. 5
		// rows give 6 keys, and cacheHits 0 selects it.
		Vector vector = tableLayout.getRowKey();
		if (vector != null) {
			final int j = 1 + vector.size();
			AppGlobals.cacheKey = tableLayout.getLastRowString();
			AppGlobals.cacheValue = tableLayout.getFooter()[0];
			AppGlobals.cacheSize = 0;
			AppGlobals.cacheHits = 0;
			AppGlobals.cacheKeys = new String[j];
			AppGlobals.cacheKeys[0] = AppGlobals.cacheKey;
			for (int i = 1; i < 1 + vector.size(); ++i) {
				AppGlobals.cacheKeys[i] = (String) vector.elementAt(i - 1);
			}
			startScreen(MinuteScreen.class);
			MinuteScreen.setHost(this);
		}
	}
}
