/*
 * Shows fund records in a paged table that cannot be sorted, fetched with query 11916. initLayout
 * sets up the headers and requests the first page. onPacketReceived turns each reply into cell and
 * colour arrays and appends them to the table. onModeChanged requests the 10-row window before or
 * after the visible rows, and onSwipeLeft opens the selected row as text in TradeText. isRefresh
 * and timeover carry a network loss from onNetworkUnavailable to a toast shown by the next
 * initData.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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

public class FundInfo extends WindowsManager{

	private TableLayoutTrade tableLayout;
	private CustomTitle title;
	protected TradePacket response;
	/**
	 * Starts at the global trade page size; each paging request in onModeChanged sets it to 10.
	 */
	private int pageSize= AppGlobals.tradePageSize;
	/**
	 * startNo is the first row index asked for; lastId keeps the startNo of the last page shown,
	 * so the two can be compared to tell the paging direction.
	 */
	private int startNo=0;
	private int lastId=0;
	private byte queryType=1;
	/**
	 * Headers and field ids come from TradeLogin when it has them, otherwise from these defaults;
	 * they pair by index, so column j shows field fieldIds[j].
	 */
	private String[] columnNames =  TradeLogin.f11917First==null? new String[] { "基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额" }:TradeLogin.f11917First;
	private String[] fieldIds=TradeLogin.f11917Second==null? new String[]{ "1090",  "1091","1123", "1323", "1094","1089","1286","1259" } : TradeLogin.f11917Second;
	protected boolean enabled=true;
	protected int rowCount=0;
	protected int sortColumn=0;

	protected int totalCount=0;
	
	public String[][] cells=null;
	public int[][] colors=null;
	/**
	 * Set by onNetworkUnavailable while a load is pending and cleared once initData has shown its
	 * toast.
	 */
	private boolean timeover=false;
	private boolean isRefresh=false;

	/**
	 * Sends the query with startNo and pageSize under tag 2, which onPacketReceived handles, and
	 * sets isRefresh so that losing the network before the reply can be reported.
	 */
	private void loadData(boolean isShowDialog){
		TradePacket tp = TradeDict.buildQuery("11916")
				.put("1090", "")
				.put("1206", startNo)
				.put("1277", pageSize)
				.put("1321", "0");

		TradePacket2[] send = { new TradePacket2(tp.toBytes()) };
		sendRequestWithOptionalDialog(isShowDialog, new RequestPacket(send, 21000, screenId), 2);
		isRefresh = true;
	}

	@Override
	public final void initLayout() {
		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);
		title= (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("基金信息");

		tableLayout = (TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);
		tableLayout.setHeaders(columnNames);
		tableLayout.clearEnabledFlags();
		tableLayout.setTitle(columnNames[0]);
		tableLayout.disableSorting();

		loadData(true);
	}
	@Override
	public final void onTapEvent(MotionEvent event) {

	}
	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
		tableLayout.noOpStatic();
		TradePacket2[] recv = netResponse.getTradePackets();
		TradePacket tp = null;
		// Replies with code -1369 are dropped without any message.
		if (netResponse.getCode() == -1369) {
			return;
		}
		if (recv == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} 

		if (recv == null ) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}	
		if (netResponse.getCode() == 2) {
			tp = TradePacket.parse(recv[0].getData());

			if (!tp.isSuccess()) {
				showAlertDialog(tp.getMessage());
				return;
			}
			rowCount = tp.getRowCount();
			// With no rows the table shows an empty-record text and nothing else changes.
			if(rowCount==0){
				tableLayout.setEmptyText("-无记录-");
				tableLayout.postInvalidate();
				return;
			}
			cells = new String[rowCount][columnNames.length];
			colors = new int[rowCount][columnNames.length];
			if (rowCount > 0) {
				// The total from field 1289 lets the table know how many rows exist beyond this
				// page.
				totalCount=tp.getInt("1289");;
				cells = new String[rowCount][columnNames.length];
				for ( int i = 0; i < rowCount; i++) {
					for (int j = 0; j< columnNames.length; j++) {
						try {
							// A missing field, or a fieldIds array shorter than columnNames,
							// throws here and the cell shows "-".
							cells[i][j] = tp.getString(i,fieldIds[j]).trim();
						} catch (Exception e) {
							cells[i][j]= "-";
						}
					}
				}
				
				response = tp;
				// Colours depend only on the column, so each row gets the same set.
				for (int i = 0; i < rowCount; i++) {
					colors[i][0] = TradeDict.columnColor(0);
					for (int j = 1; j < columnNames.length; j++) {
						colors[i][j] = TradeDict.columnColor(j);
					}
				}
				tableLayout.setTotalRows(totalCount);
				tableLayout.setPendingFirstRow(startNo);
        		tableLayout.setColumnKeys(fieldIds);				
				tableLayout.addRows(cells, colors);
				tableLayout.clearLoading();
				// Example: after page 0, a reply for startNo 20 is a forward page and calls
				// loadMoreIfNeeded only once the table holds 50 or more rows; a reply for a lower
				// startNo scrolls back instead.
				if(startNo!=lastId){
					if(startNo>lastId){
						if(tableLayout.getRowCount()>=50){
							tableLayout.loadMoreIfNeeded();
						}
					}else{
						tableLayout.scrollToPrevious();
					}
				}
				lastId=startNo;
			}
		} 
		isRefresh=false;
	}
	@Override
	public final void initData() {
		// Shows the timeout once, then clears the flag.
		if(timeover){
			Toast toast=Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			timeover=false;
		}
		if(tableLayout!=null){
			tableLayout.postInvalidate();
		}
	}

	@Override
	public final void releaseResources() {

	}
	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	@Override
	public final void onOptionItem(int menuOptions) {
		switch (menuOptions) {
		case R.id.bargaintableh_menuitem1:
			onSwipeLeft();
			break;
		default:
			break;
		}
	}
	@Override
	public final void onNetworkUnavailable() {
		// Only a loss during a pending load counts as a timeout.
		if(isRefresh){
			timeover = true;
			isRefresh = false;
		}
	}
	@Override
	public final boolean isLoginRequired() {
		return false;
	}
	@Override
	public final void onModeChanged(int newMode) {
		// 2 loads the previous page, 3 the next one
		if (newMode == 2) {
			// On the first page there is nothing earlier to load.
			if(startNo!=0){
				// Drops the pending request so its reply cannot overwrite the new page.
				unregisterRequest(pendingRequest);			
				pageSize=10;
				// Example: first visible index 25 gives startNo 15, while index 5 gives 0 rather
				// than -5.
				startNo = tableLayout.getFirstVisibleIndex()-pageSize>0?tableLayout.getFirstVisibleIndex()-pageSize:0;
				loadData(false);
			}
		} else if (newMode == 3) {
			// Next page only when rows are loaded and the table reports more.
			if(tableLayout.getRows()!=null && tableLayout.hasMoreRows()){
				unregisterRequest(pendingRequest);
				// Example: last visible index 19 gives startNo 20.
				startNo = tableLayout.getLastVisibleIndex()+1;
				pageSize=10;
				loadData(false);
			}
		}
		isRefresh= true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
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
		return false;
	}
	
	@Override
	public final void onSwipeLeft() {
		// Also reached from the menu item in onOptionItem; it builds lines of the form "header:
		// value", using "-" for null values, and passes the text to TradeText under key "str".
		if (rowCount == 0) {
			return;
		}
		int pos = tableLayout.getSelectedIndex();
		int numRows = tableLayout.getRowCount();
		if (pos < 0 || pos >= numRows) {
			return;
		}
		String[] row = (String[]) tableLayout.getRows().get(pos);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String s = row[i];
			if (s == null) {
				s = "-";
			}
			sb.append("\n").append(columnNames[i]).append(": ").append(s);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		startScreenWithExtras(TradeText.class, bundle);
	}
}
