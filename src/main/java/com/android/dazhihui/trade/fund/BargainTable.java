/*
 * Shows today's trades as a table that loads in pages. initLayout sets the headers and requests
 * the first page. requestPage sends query "11140" with pageStart, pageSize and sortFlag.
 * onPacketReceived turns each reply into cells and colors and appends them to tableLayout.
 * onModeChanged fetches a 10-row page before or after the visible rows. onNetworkUnavailable and
 * initData share the requesting and timeoutPending flags to report a timeout, and onSwipeLeft
 * opens the selected row's details in TradeText.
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
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

/**
 * 
 * 成交查询
 * 
 */
public class BargainTable extends WindowsManager {
	protected TradePacket lastResult;// 交易结果
	/**
	 * This starts at AppGlobals.tradePageSize and becomes 10 once onModeChanged loads more rows.
	 */
	private int pageSize = AppGlobals.tradePageSize;
	private int pageStart = 0;
	/**
	 * The start of the previously applied page, compared with pageStart after each reply to pick
	 * the scroll direction.
	 */
	private int lastStart = 0;
	private byte sortFlag = 1;

	/**
	 * These two arrays run in parallel: index j gives the header text and the packet key read for
	 * column j.
	 */
	private String[] columnNames = TradeLogin.f11141First;
	private String[] columnKeys = TradeLogin.f11141Second;

	protected boolean autoRefresh = true;
	protected int rowCount = 0;
	protected int pageCount = 0;
	protected int totalCount = 0;

	public String[][] cells = null;
	public int[][] colors = null;

	private CustomTitle titleBar;

	private TableLayoutTrade tableLayout;

	/**
	 * requesting marks a request in flight. onNetworkUnavailable turns it into timeoutPending, and
	 * the next initData shows one toast and clears it.
	 */
	private boolean timeoutPending = false;
	private boolean requesting = false;

	@Override
	public void initLayout() {

		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("当日成交");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setHeaders(columnNames);
		tableLayout.clearEnabledFlags();
		tableLayout.setTitle(columnNames[0]);
		tableLayout.disableSorting();

		// The first load passes true to requestPage, while loads driven by scrolling pass false.
		requestPage(true);

	}

	/**
	 * 
	 * 请求当日成交分页数据
	 * 
	 */
	private void requestPage(boolean flush) {
		TradePacket qPacket = TradeDict.buildQuery("11140");

		// The page offset goes under "1206" and the page size under "1277". sortFlag is sent as
		// the string "1".
		qPacket.put("1206", pageStart);
		qPacket.put("1277", pageSize); // 组织每页数据队列

		qPacket.put("1217", Integer.toString(sortFlag));

		qPacket.put("1036", "");
		qPacket.put("1026", "");

		TradePacket2 request = new TradePacket2(
				qPacket.toBytes());

		sendRequestWithOptionalDialog(flush, new RequestPacket(new TradePacket2[] { request },
				21000, screenId),2);

		this.requesting = true;

	}

	@Override
	public void initData() {

		if (timeoutPending) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			timeoutPending = false;
		}
		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildOptionsMenu(Menu menu) {
	}

	@Override
	public void onNetworkUnavailable() {

		if (requesting) {
			this.timeoutPending = true;
			requesting = false;
		}

	}

	@Override
	public void onModeChanged(int newMode) {
		// In mode 2, unless the table is already at offset 0, the pending request is dropped and
		// 10 rows ending before the first visible row are fetched. For example, first visible 25
		// gives start 15, and first visible 8 clamps to 0.
		if (newMode == 2) {
			if (pageStart != 0) {
				this.unregisterRequest(pendingRequest);// 移除所有在等待中的通讯请求
				pageSize = 10;
				pageStart = tableLayout.getFirstVisibleIndex() - pageSize > 0 ? tableLayout
						.getFirstVisibleIndex() - pageSize : 0;
				requestPage(false);
			}

		} else if (newMode == 3) {
			// In mode 3 the next page starts right after the last visible row when the table
			// reports more rows. For example, last visible 49 gives start 50.
			if (tableLayout.getRows() == null) {
			} else if (tableLayout.hasMoreRows()) {
				this.unregisterRequest(pendingRequest);// 移除所有在等待中的通讯请求
				pageStart = tableLayout.getLastVisibleIndex() + 1;
				pageSize = 10;
				requestPage(false);
			}
		}
		this.requesting = true;

	}

	/**
	 * 表格作为键盘定义
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen and then still goes through the default
		// handling.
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
		return false;
	}

	@Override
	public boolean isLoginRequired() {

		return false;
	}

	/**
	 * 处理服务器返回的成交数据
	 */
	@Override
	public void onPacketReceived(NetworkResponse result) {
		TableLayoutTrade.noOpStatic();
		TradePacket2[] ret = result.getTradePackets();
		if (result.getCode() == -1369) {// 不处理
		} else if (ret == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {

			if (result.getCode() == 2) {
				if (ret == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {

					TradePacket pk = TradePacket.parse(ret[0].getData());

					if (!pk.isSuccess()) {
						showAlertDialog(pk.getMessage());
						return;
					} else {
						// A reply with zero rows only sets the empty text "-无记录-" and returns.
						// Rows already in the table stay.
						rowCount = pk.getRowCount();

						if (rowCount == 0) {
							tableLayout.setEmptyText("-无记录-");
							tableLayout.postInvalidate();
							return;
						}
						cells = new String[rowCount][columnNames.length];
						colors = new int[rowCount][columnNames.length];
						if (rowCount > 0) {
							// Field "1289" is used as the table's total row count, not the size of
							// this page.
							totalCount = pk.getInt("1289");
							cells = new String[rowCount][columnNames.length];
							for (int i = 0; i < rowCount; ++i) {
								for (int j = 0; j < columnNames.length; ++j) {
									// Any exception while reading or trimming a cell leaves "-" in
									// that cell.
									try {
										cells[i][j] = pk.getString(i, columnKeys[j])
												.trim();
									} catch (Exception ex) {
										cells[i][j] = "-";
									}
								}
							}

							lastResult = pk;

							// Colors depend only on the column index, so every row gets the same
							// color pattern.
							for (int i = 0; i < rowCount; ++i) {
								colors[i][0] = TradeDict.columnColor(0);
								for (int j = 1; j < columnNames.length; ++j) {
									colors[i][j] = TradeDict.columnColor(j);
								}
							}

							// pageStart is passed along with the rows so the table knows the
							// offset of this block.
							tableLayout.setTotalRows(totalCount);
							tableLayout.setPendingFirstRow(pageStart);
							tableLayout.setColumnKeys(columnKeys);
							tableLayout.addRows(cells, colors);
							tableLayout.clearLoading();

							// When the offset moved forward and at least 50 rows are loaded,
							// loadMoreIfNeeded is called. When it moved backward, scrollToPrevious
							// is called. lastStart is then updated.
							if (pageStart != lastStart) {
								if (pageStart > lastStart) {
									if (tableLayout.getRowCount() >= 50)
										tableLayout.loadMoreIfNeeded();
								}

								else {

									tableLayout.scrollToPrevious();
								}
							}

							lastStart = pageStart;
						}
					}

				}
			}
			// The early returns above skip this, so requesting stays true after error, empty or
			// failure replies.
			requesting = false;
		}
	}

	/**
	 * 显示选中行的详细信息
	 */
	@Override
	public void onSwipeLeft() {
		// Each column becomes one line in the form "\nName: value", with a null value shown as
		// "-". The joined text is passed to TradeText under the key "str".
		if (rowCount == 0) {
			return;
		}
		int i = tableLayout.getSelectedIndex();
		int size = tableLayout.getRowCount();
		if (i >= 0 && i < size) {
			StringBuffer temp;
			String s;

			String[] rowValues = (String[]) tableLayout.getRows().get(i);

			temp = new StringBuffer();

			for (int k = 0; k < rowValues.length; ++k) {
				s = rowValues[k];
				if (s == null) {
					s = "-";
				}
				temp.append("\n").append(columnNames[k]).append(": ").append(s);
			}
			Bundle args = new Bundle();
			args.putString("str", temp.toString());
			startScreenWithExtras(TradeText.class, args);
		}
	}

	@Override
	public void onTapEvent(MotionEvent event) {

	}

	@Override
	public void onOptionItem(int id) {

		switch (id) {
		// This menu item opens the same detail view as a left swipe.
		case R.id.bargaintableh_menuitem1:
			onSwipeLeft();
			break;

		}
	}
}
