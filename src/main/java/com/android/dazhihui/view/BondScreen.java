/*
 * Shows a paged, sortable table of bonds for two categories, switched by a tab bar. initLayout
 * builds the views and calls loadScreen, which resets paging and sort state, then calls
 * requestPage to send a 2955 request. onPacketReceived parses the reply into text and colour
 * arrays for the table and may register a follow-up request for the rows now shown. Sorting
 * (onDataChanged) and scrolling (onModeChanged) change the shared sequenceId, sortFlag, currentPos
 * and pageSize, then request again. Each new request first unregisters pendingRequest.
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
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

/**
 * <h6>债券主页面，显示全部债券</h6>
 */

public class BondScreen extends WindowsManager
{
	/**
	 * Row widget. Filled by onPacketReceived and read back for paging (first, last and row
	 * counts).
	 */
	private TableLayout table;
	/**
	 * Rows asked for per request. loadScreen sets it to AppGlobals.listPageSize; onModeChanged
	 * sets it to 10.
	 */
	private int pageSize;
	/**
	 * Start offset of the page being requested. A parse failure rolls it back to lastPos.
	 */
	private int currentPos;
	/**
	 * Offset of the last page that arrived. onPacketReceived compares it with currentPos to tell a
	 * refresh from a page move and which way the table moved.
	 */
	private int lastPos;
	/**
	 * Total row count reported by the server, passed to table.setTotalRows.
	 */
	private int rowCount;
	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode; 
	
	PreferenceStore pageHandler = null;

	private IndexTabBar typeSelector;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private int requestType;
	/**
	 * Shared index into typeNames, screenIds and typeCodes, chosen by loadScreen from the screen
	 * id.
	 */
	private int typeIndex;
	/**
	 * Sort id sent in each request. onDataChanged maps table columns to these ids.
	 */
	private int sequenceId;
	/**
	 * Sort direction byte, 0 or 1. It flips only when the same sort id is chosen again while it is
	 * 0.
	 */
	private byte sortFlag;
	private String[] typeNames;
	/**
	 * Per-row code strings from the latest reply. They are also copied into column 16.
	 */
	private String[] rowNames;
	boolean []columnVisible ={
		false,true,true, 
		false,false,false,
		false,false,false,
		true,true,true,
		true,true,true,
		true
	}; 
	
	/**
	 * Column headings. Their positions match the second index of rowData and colors in
	 * onPacketReceived, so columns 0 to 16 must stay in this order.
	 */
	String[] columnNames ={
			"名称","最新","涨幅%","涨跌","昨收",
			"成交量","成交额","最高","最低","振幅%",
			"涨速%","换手%","量比","委比%","市盈","市净",
			"代码"
	};
	byte[] rawData = null;
	int pendingCount = 0;
	/**
	 * Parallel to typeNames and screenIds. The same index gives the type code written first into
	 * each request.
	 */
	private int[] typeCodes;
	private int[] screenIds;
	/**
	 * Popup menu content used by showPopup; built in initLayout.
	 */
	private DataPoller menuAdapter = null;
	
	/**
	 * Defaults for the first load; loadScreen resets the paging and sort fields again.
	 */
	public BondScreen()
	{
		typeNames = new String[] { "上证国债", "深证国债" };
		screenIds = new int[]{ 20013, 20023 };
		rowNames = null;
		requestType = 0x1F9;
		sequenceId = 0x00000001;
		typeCodes = new int[] { 0x000D, 0x0017 };
		sortFlag = 0;
		pageSize = AppGlobals.listPageSize;
		currentPos = 0;
		lastPos = 0;
	}
	
	/**
	 * Writes the request fields in a fixed order: type code, request type, sort id, direction,
	 * start offset and row count. It does nothing while pageSize is 0. The request registered by
	 * the last reply is dropped before the new one is sent.
	 */
	private void requestPage(boolean isWaiting)
	{
		if (pageSize != 0)
		{
			table.setSortDirection(sortFlag);
			unregisterRequest(pendingRequest);

			// 2955 must match the id read back in onPacketReceived.
			RequestPacket2 packet = new RequestPacket2(2955);

			packet.writeShort(typeCodes[typeIndex]);
			packet.writeShort(requestType);
			packet.writeByte(sequenceId);
			packet.writeByte(sortFlag);
			packet.writeShort(currentPos);
			packet.writeShort(pageSize);

			sendRequest(new RequestPacket(packet, screenId), isWaiting);
			packet.close();
		}
	}

	/**
	 * Every category switch starts from offset 0 with sort id 1 and direction 0.
	 */
	private void loadScreen(int screenId)
	{
		pageSize = AppGlobals.listPageSize;
		sequenceId = 1;
		sortFlag = 0;
		currentPos = 0;
		lastPos = 0;

		this.screenId = screenId;

		// If no entry matches, typeIndex keeps its previous value, 0 on a new instance.
		for (int i = 0; i < screenIds.length; i++)
		{
			if (screenIds[i] == screenId)
			{
				typeIndex = i;
				break;
			}
		}

		table.setColumnTitle(typeNames[typeIndex]);
		table.setSelectedColumn(2);
		typeSelector.setSelectedIndex(typeIndex);
		requestPage(true);
	}

	@Override
	public final void initLayout()
	{
		if (savedState != null)
		{
			screenId = savedState.getInt("screenId");
		}

		// The screen id is taken from the intent extras, so the launching intent must carry them.
		screenId = getIntent().getExtras().getInt("screenId");

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));

		((CustomTitle) findViewById(R.id.table_upbar)).setTitle("债券");

		table = (TableLayout) findViewById(R.id.table_tableLayout);

		table.setColumnName(columnNames);
		table.setEnableColumnChecked(columnVisible);
		
		// The table is placed with the btnSearch rectangle that onPreLoad computes.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		table.setLayoutParams(params);

		bottomButton = (BottomButton) findViewById(R.id.table_button);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_row_2);
		// One tab per typeNames entry; its bounds come from btnFirst.
		typeSelector = new IndexTabBar(this, typeNames);
		typeSelector.attachTo(linearLayout);
		typeSelector.setBounds(AppGlobals.btnFirst);
		typeSelector.build();
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setButtonMode(5);
		taskBar.setSelectedIndex(-1);

		// A non-zero screenMode (landscape, see onConfigurationChanged) hides the bottom button
		// and task bar.
		if (screenMode != 0)
		{
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		
		// The menu adapter is created before loadScreen sends the first request.
		menuAdapter = new DataPoller(BondScreen.this, 2,
				AppConfig.menuIcons, AppConfig.menuNames);
		loadScreen(screenId);
	}

	@Override
	public final void initData()
	{
	}

	@Override
	public final void releaseResources()
	{
	}

	@Override
	public final void onNetworkUnavailable()
	{

	}

	/**
	 * Switching category restarts this screen with the id at index and finishes the current one.
	 * The new instance therefore goes through initLayout and loadScreen again.
	 */
	@Override
	public final void onFocusChanged(int index)
	{
		Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenIds[index]);
        startScreenWithExtras(BondScreen.class, bundle);
        finish();
	}

	@Override
	public final void onPacketReceived(NetworkResponse response)
	{
		try
		{
			// Returns null when the response holds no 2955 block; then nothing is updated.
			byte[] rawBytes = response.getData(2955);
			if(rawBytes == null){
				System.out.println("Len = null");
			}
			if (rawBytes != null){
				System.out.println("Len = " + rawBytes.length);
				PacketReader reader = new PacketReader(rawBytes);

				// Two header shorts are skipped. The total row count and the number of rows in
				// this reply follow.
				reader.readUnsignedShort();
				reader.readUnsignedShort();

				rowCount = reader.readUnsignedShort();
				int packetRows = reader.readUnsignedShort();
				String[][] rowData = new String[packetRows][columnNames.length];
				this.rowNames = new String[packetRows];
				int[][] colors = new int[packetRows][columnNames.length];

				// startIndex - i runs 0..startIndex, so rows land in arrival order. For example,
				// with 3 rows, i = 2, 1, 0 fills indices 0, 1, 2.
				int startIndex = packetRows - 1;
				TableLayout.noOp();
				table.setTotalRows(rowCount);
				// rows are counted down from the last one, filling the arrays from index 0
				for (int i = startIndex; i >= 0; i--)
				{
					this.rowNames[Math.abs(i-startIndex)+0] = reader.readString();
					
					rowData[Math.abs(i-startIndex)+0][0] = reader.readString();
					colors[Math.abs(i-startIndex)+0][0] = -25600;

					// Decimal places used by every price column of this row.
					int decimalPlaces = reader.readByte();
					reader.readByte();

					// Fields are read strictly in wire order. Adding or dropping a read shifts
					// every later field and every later row.
					int prevClose = reader.readInt();
					reader.readInt();
					int currentPrice = reader.readInt();
					int highPrice = reader.readInt();
					int lowPrice = reader.readInt();

					int amount = reader.readInt();
					reader.readUnsignedShort();
					int volume = reader.readInt();
					int volumeRatio = reader.readUnsignedShort();
					int turnoverRate = reader.readUnsignedShort();
					int riseSpeed = reader.readShort();
					int commissionRatio = reader.readShort();
					int markType = reader.readByte();
					int peRatio = reader.readInt();
					int pbRatio = reader.readInt();

					rowData[Math.abs(i-startIndex)+0][1] = TextUtil.formatPrice(currentPrice, decimalPlaces);
					colors[Math.abs(i-startIndex)+0][1] = TextUtil.getColor(currentPrice, prevClose);

					rowData[Math.abs(i-startIndex)+0][2] = TextUtil.formatChangeRate(currentPrice, prevClose);
					colors[Math.abs(i-startIndex)+0][2] = colors[Math.abs(i-startIndex)+0][1];

					rowData[Math.abs(i-startIndex)+0][3] = TextUtil.formatChange(currentPrice, prevClose, decimalPlaces);
					colors[Math.abs(i-startIndex)+0][3] = colors[Math.abs(i-startIndex)+0][1];

					rowData[Math.abs(i-startIndex)+0][4] = TextUtil.formatPrice(prevClose, decimalPlaces);
					colors[Math.abs(i-startIndex)+0][4] = -1;

					rowData[Math.abs(i-startIndex)+0][5] = Functions.formatAmount(
							TextUtil.unpackLong(volume));
					colors[Math.abs(i-startIndex)+0][5] = -256;

					// Amount is unpacked and then scaled by 10000 before formatting.
					rowData[Math.abs(i-startIndex)+0][6] = Functions
							.formatAmount(TextUtil.unpackLong(amount) * 10000L);
					colors[Math.abs(i-startIndex)+0][6] = -16711681;

					rowData[Math.abs(i-startIndex)+0][7] = TextUtil.formatPrice(highPrice, decimalPlaces);
					colors[Math.abs(i-startIndex)+0][7] = TextUtil.getColor(highPrice, prevClose);

					rowData[Math.abs(i-startIndex)+0][8] = TextUtil.formatPrice(lowPrice, decimalPlaces);
					colors[Math.abs(i-startIndex)+0][8] = TextUtil.getColor(lowPrice, prevClose);

					rowData[Math.abs(i-startIndex)+0][9] = TextUtil.formatAmplitude(highPrice - lowPrice, prevClose);
					colors[Math.abs(i-startIndex)+0][9] = -1;

					rowData[Math.abs(i-startIndex)+0][10] = TextUtil.formatPercent(riseSpeed);
					// riseSpeed is offset by 10000 and compared with 10000, so the colour reflects
					// its sign around zero. For example, -35 becomes 9965 against 10000.
					colors[Math.abs(i-startIndex)+0][10] = TextUtil.getColor(riseSpeed + 10000, 10000);

					rowData[Math.abs(i-startIndex)+0][11] = TextUtil.formatPercent(turnoverRate);
					colors[Math.abs(i-startIndex)+0][11] = -256;

					rowData[Math.abs(i-startIndex)+0][12] = TextUtil.formatPrice(volumeRatio, 2);
					colors[Math.abs(i-startIndex)+0][12] = -1;

					rowData[Math.abs(i-startIndex)+0][13] = TextUtil.formatPercent(commissionRatio);
					// Same offset trick as the rise-speed column, applied to commissionRatio.
					colors[Math.abs(i-startIndex)+0][13] = TextUtil.getColor(commissionRatio + 10000, 10000);

					rowData[Math.abs(i-startIndex)+0][14] = TextUtil.formatPercent(peRatio);
					colors[Math.abs(i-startIndex)+0][14] = -256;

					rowData[Math.abs(i-startIndex)+0][15] = TextUtil.formatPercent(pbRatio);
					colors[Math.abs(i-startIndex)+0][15] = -1;
					
					// markType 1 overrides the name colour set above.
					if(markType == 1){
						colors[Math.abs(i-startIndex)+0][0] = -1;
					}

					rowData[Math.abs(i-startIndex)+0][16] = this.rowNames[Math.abs(i-startIndex)+0];
					colors[Math.abs(i-startIndex)+0][16] = -16711681;
				}

				table.setStartIndex(currentPos);
				int fillBlank;
				// fillBlank is 0 only for a refresh of the same offset while the table already has
				// rows. A page move or an empty table gives 1.
				if (currentPos == lastPos && table.getRowCount() > 0)
				{
					fillBlank = 0;
				}
				else
				{
					fillBlank = 1;
				}
				table.updateRows(fillBlank, rowData, colors);
				table.resetLoading();

				// Moving forward adjusts the scroll offset only once the table holds at least 50
				// rows; moving back always adjusts it.
				if (currentPos != lastPos)
				{
					if (currentPos > lastPos)
					{
						if (table.getRowCount() >= 50)
						{
							table.adjustOffsetForNextPage();
						}
					}
					else
					{
						table.adjustOffsetForPrevPage();
					}
				}

				lastPos = currentPos;
				// After a page move or first fill, a request covering exactly the rows the table
				// now holds is registered. It is kept in pendingRequest so the next requestPage or
				// onModeChanged can unregister it. Same-page refreshes leave the existing
				// registration in place.
				if (fillBlank == 1)
				{
					RequestPacket2 packet = new RequestPacket2(2955);
					packet.writeShort(typeCodes[typeIndex]);
					packet.writeShort(requestType);
					packet.writeByte(sequenceId);
					packet.writeByte(sortFlag);
					packet.writeShort(table.getFirstRow());
					packet.writeShort(table.getRowCount());

					RequestPacket p = new RequestPacket(packet, screenId);
					registerRequest(p);
					pendingRequest = p;
				}
			}

		}
		catch (Exception e)
		{
			// Rolling currentPos back makes the next reply compare as unchanged, and clears the
			// loading state.
			currentPos = lastPos;
			table.resetLoading();
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onOptionItem(int item)
	{

	}

	@Override
	public final void buildOptionsMenu(Menu menu)
	{

	}

	/**
	 * Maps a table column index to a server sort id. Columns 3 to 8, and any index not listed, map
	 * to 0. For example, index 2 gives id 1. From the initial state (id 1, flag 0) that sets the
	 * flag to 1; choosing it again sets it back to 0. currentPos is not reset, so the same offset
	 * is re-requested.
	 */
	@Override
	public final void onDataChanged(int index)
	{
		Functions.debugPrint("seqtable id = " + index);
		int sortId = 0;
		
		switch(index)
		{
		case 1:sortId = 4;break;
		case 2:sortId = 1;break;
		case 3:sortId = 0;break;
		case 4:sortId = 0;break;
		case 5:sortId = 0;break;
		case 6:sortId = 0;break;
		case 7:sortId = 0;break;
		case 8:sortId = 0;break;
		case 9:sortId = 22;break;
		case 10:sortId = 25;break;
		case 11:sortId = 21;break;
		case 12:sortId = 20;break;
		case 13:sortId = 26;break;
		case 14:sortId = 14;break;
		case 15:sortId = 15;break;
		}
		sortFlag = (sortId == sequenceId && sortFlag == 0) ? (byte) 1
				: (byte) 0;
		sequenceId = sortId;
		table.setSortDirection(sortFlag);
		requestPage(true);
	}

	/**
	 * Task bar items 0 to 5 close all screens and open another market list. Item 4 opens its
	 * screen only when checkFeatureOrRedirect(1, this) returns true.
	 */
	@Override
	public final void onPageChanged(int itemId)
	{
		switch (itemId)
		{
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			finishAll();
			startScreenWithExtras(StockListScreen.class, bundle);
			break;
		case 1:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4052);
			finishAll();
			startScreenWithExtras(FiveMinuteListScreen.class, bundle2);
			break;
		case 2:
			Bundle bundle3 = new Bundle();
	        bundle3.putInt("screenId", 4100);
	        finishAll();
			startScreenWithExtras(FutruesScreen.class, bundle3);
			break;
		case 3:
			Bundle bundle4 = new Bundle();
	        bundle4.putInt("screenId", 2601);
		    bundle4.putBoolean("isStock", true);
		    finishAll();
		    startScreenWithExtras(FundListScreen.class, bundle4);
			break;
		case 4:
			if (Functions.checkFeatureOrRedirect(1, this))
			{
				finishAll();
				Bundle bundle5 = new Bundle();
				bundle5.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, bundle5);
			}
			break;
		case 5:
			finishAll();
			startScreen(HKMarketScreen.class);
			break;
		}

	}

	/**
	 * Computes the shared layout rectangles read by initLayout and onConfigurationChanged.
	 * bitmapCountE is filled once, while it is 0.
	 */
	@Override
	public final void onPreLoad()
	{
		if (AppGlobals.bitmapCountE == 0)
			AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
		// In mode 0 the table height also loses bitmapCountA and bitmapCountE, leaving room for
		// the bottom bars. The tab strip height is (30 * densityLevel) / 100 in both modes.
		if (screenMode == 0)
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					AppGlobals.marginTop - AppGlobals.bitmapCountA - (30 * AppGlobals.densityLevel) / 100
							- AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
		else
			AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
					(AppGlobals.marginTop - (30 * AppGlobals.densityLevel) / 100 - AppGlobals.bitmapCountB));
		// The tab strip sits directly below the table rectangle.
		AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB + AppGlobals.btnSearch.height,
				AppGlobals.marginLeft, (30 * AppGlobals.densityLevel) / 100);
	}

	@Override
	public final void onPostLoad()
	{

	}

	/**
	 * Mode 2 pages back 10 rows from the table's first row, clamped at 0. For example, first row
	 * 25 gives 15, and first row 8 gives 0. It only does this when currentPos is not 0. Mode 3
	 * pages forward from the last row + 1 when the table has rows and reports more. Both send
	 * without waiting (!sort is false).
	 */
	@Override
	public final void onModeChanged(int mode)
	{
		boolean sort = true;
		int skip = 10;
		if (mode == 2 && currentPos != 0)
		{
			unregisterRequest(pendingRequest);
			pageSize = skip;
			currentPos = ((table.getFirstRow()) - pageSize > 0 ? (table.getFirstRow()) - pageSize : 0);
			requestPage(!sort);
		}
		else if (mode == 3 && (table.getRows() != null && table.hasMoreRows()))
		{
			unregisterRequest(pendingRequest);
			currentPos = table.getLastRow() + 1;
			pageSize = skip;
			requestPage(!sort);
		}
	}

	/**
	 * Hands the selected row to MinuteScreen through AppGlobals: its key, its column-0 text, its
	 * index and a copy of all keys. It does nothing when no row in range is selected.
	 */
	@Override
	public final void onSwipeLeft()
	{
		Vector<String> keys = table.getRowKey();
        if (keys != null)
        {
            int rowIndex = table.getSelectedRow();
            int size = keys.size();
            if (rowIndex >= 0 && rowIndex < size)
            {
            	AppGlobals.cacheKey = keys.elementAt(rowIndex);
            	AppGlobals.cacheValue = ((String[]) table.getRows().elementAt(rowIndex))[0];
            	AppGlobals.cacheHits = rowIndex;
            	AppGlobals.cacheKeys = new String[size];
                for (int i = 0; i < keys.size(); i++)
                	AppGlobals.cacheKeys[i] = keys.elementAt(i);
                startScreen(MinuteScreen.class);
                MinuteScreen.setHost(this);
            }
        }
	}

	/**
	 * screenMode = orientation - 1, so portrait (1) gives 0 and landscape (2) gives 1. onPreLoad
	 * must run before the rectangles are applied to the tabs and table below.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenMode = newConfig.orientation - 1;
		Functions.debugPrint("orientation = "+screenMode);
		updateScreenMetrics();
		onPreLoad();
		dismissPopup();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		}
		else
		{
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		typeSelector.setBounds(AppGlobals.btnFirst);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
				AppGlobals.btnSearch.height);
		params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
		table.setLayoutParams(params);
		table.setLayout(AppGlobals.btnSearch);
		table.resetOffsetY();
		table.computeContentSize();
		table.updatePagingState();
	}

	@Override
	public void showPopup() {
		// The popup is positioned at marginLeft and 158 and uses the menu adapter built in
		// initLayout.
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	/**
	 * Menu opens the popup, centre opens the minute screen for the selected row, and search opens
	 * the stock search. Every key is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onSwipeLeft();
			break;
        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }
  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current category id across recreation.
		outState.putInt("screenId", screenId);
	}

	/**
	 * Reports every touch on the activity as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return true;
	}
}
