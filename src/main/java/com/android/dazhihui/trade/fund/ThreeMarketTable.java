/*
 * Shows the result of query 12074 as a paged, read-only table. initLayout takes the "type" and
 * "scode" extras, sets up the headers from TradeLogin.f12075First and sends the first page
 * silently through requestList, and onPacketReceived turns each reply into cell arrays that it
 * appends to tableLayout. onModeChanged asks for 10-row windows before or after the visible rows
 * by moving pageStart, while lastStart keeps the previous window so the reply handler knows which
 * way the view moved. awaitingReply ties a sent request to onNetworkUnavailable, whose flag
 * initData turns into a timeout toast, and onSwipeLeft shows the selected row as text.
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

public class ThreeMarketTable extends WindowsManager {
	private TableLayoutTrade tableLayout;
	private CustomTitle titleBar;
	private int pageSize = AppGlobals.tradePageSize;
	private int pageStart = 0;
	private int lastStart = 0;
	private byte pageType = 1;
	/**
	 * Header labels and the reply field keys read for each column, matched by position.
	 */
	private String[] columnNames = TradeLogin.f12075First;
	private String[] columnKeys = TradeLogin.f12075Second;
	protected boolean firstLoad = true;
	protected int recordCount = 0;
	protected int rowIndex = 0;
	protected int totalCount = 0;
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	protected TradePacket tradeResult;
	private String typeCode = "";
	private String stockCode = "";
	private boolean showTimeoutToast = false;
	private boolean awaitingReply = false;

	public ThreeMarketTable() {
	}

	/**
	 * Sends one page request whose packet carries stockCode, pageStart, pageSize and typeCode
	 * under the keys shown. silent is passed on to sendRequestWithOptionalDialog together with 2,
	 * the code that onPacketReceived checks for. Setting awaitingReply lets onNetworkUnavailable
	 * tell a pending request from an idle screen.
	 */
	private void requestList(boolean silent) {
		TradePacket request = TradeDict.buildQuery("12074").put("1036", stockCode)
				.put("1206", this.pageStart).put("1277", this.pageSize)
				.put("1026", typeCode);
		TradePacket2[] packets = new TradePacket2[] { new TradePacket2(request.toBytes()) };
		RequestPacket req = new RequestPacket(packets,
				21000, screenId);
		this.sendRequestWithOptionalDialog(silent, req, 2);
		awaitingReply = true;
	}

	@Override
	public final void initLayout() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			typeCode = extras.getString("type");
			stockCode = extras.getString("scode");
		}
		// Missing extras leave both codes empty rather than null, so requestList always puts a
		// string into the packet.
		if (typeCode == null) {
			typeCode = "";
		}
		if (stockCode == null) {
			stockCode = "";
		}
		screenId = 3056;
		this.setContentView(R.layout.trade_entrustable_taday);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("意向行情查询");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		this.tableLayout.setHeaders(this.columnNames);
		this.tableLayout.clearEnabledFlags();
		this.tableLayout.setTitle(this.columnNames[0]);
        this.tableLayout.disableSorting();
		this.requestList(true);
	}

	@Override
	public final void onOptionItem(int id) {
		switch (id) {
		case R.id.bargaintableh_menuitem1:
			this.onSwipeLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onTapEvent(MotionEvent event) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
		TableLayoutTrade.noOpStatic();
		TradePacket2[] tradePackets = netResponse.getTradePackets();
		// A reply with code -1369 is dropped before any of its packets are looked at.
		if (netResponse.getCode() == -1369) {
			return;
		}
		if (tradePackets == null) {
			Toast errMsg = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			errMsg.setGravity(Gravity.CENTER, 0, 0);
			errMsg.show();
			return;
		} else {
			if (netResponse.getCode() == 2) {
				if (tradePackets == null) {
					Toast errMsg = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					errMsg.setGravity(Gravity.CENTER, 0, 0);
					errMsg.show();
					return;
				} else {
					TradePacket recv = TradePacket.parse(tradePackets[0].getData());
					if (!recv.isSuccess()) {
						this.showAlertDialog(recv.getMessage());
						return;
					}
					this.recordCount = recv.getRowCount();
					// An empty result shows the no-records text and returns before cellValues is
					// replaced.
					if (this.recordCount == 0) {
						this.tableLayout.setEmptyText("-无记录-");
						this.tableLayout.postInvalidate();
						return;
					} else {
						this.cellValues = new String[this.recordCount][this.columnNames.length];
						this.cellColors = new int[this.recordCount][this.columnNames.length];
					}
					if (this.recordCount > 0) {
						// totalCount is read from field 1289 of the reply and handed to the table
						// through setTotalRows.
						this.totalCount = recv.getInt("1289");
						this.cellValues = new String[this.recordCount][this.columnNames.length];
						for (int i = 0; i < this.recordCount; i++) {
							for (int j = 0; j < this.columnNames.length; j++) {
								// A missing or failing field becomes "-", so one bad cell does not
								// lose the rest of the row.
								try {
									this.cellValues[i][j] = recv.getString(i,
											this.columnKeys[j]).trim();
								} catch (Exception x) {
									this.cellValues[i][j] = "-";
								}
							}
						}
						this.tradeResult = recv;
						// Each cell takes the color TradeDict gives its column index, the same for
						// every row.
						for (int i = 0; i < this.recordCount; i++) {
							this.cellColors[i][0] = TradeDict.columnColor(0);
							for (int k = 1; k < this.columnNames.length; k++) {
								this.cellColors[i][k] = TradeDict
										.columnColor(k);
							}
						}
						this.tableLayout.setTotalRows(this.totalCount);
						this.tableLayout.setPendingFirstRow(this.pageStart);
						this.tableLayout.setColumnKeys(this.columnKeys);
                        this.tableLayout.addRows(this.cellValues, this.cellColors);
						this.tableLayout.clearLoading();
						// Compares this window with the previous one. A later start with at least
						// 50 rows held calls loadMoreIfNeeded, and an earlier start calls
						// scrollToPrevious. For example, going from start 0 to 10 with 60 rows
						// held loads more, while the first page (start equal to last) does
						// neither.
						if (this.pageStart != this.lastStart) {
							if (this.pageStart > this.lastStart) {
								if (this.tableLayout.getRowCount() >= 50) {
									this.tableLayout.loadMoreIfNeeded();
								}
							} else {
								this.tableLayout.scrollToPrevious();
							}
						}
						this.lastStart = this.pageStart;
					}
				}
			}
		}
		awaitingReply = false;
	}

	@Override
	public final void initData() {
		if (this.showTimeoutToast) {
			Toast errMsg = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			errMsg.setGravity(Gravity.CENTER, 0, 0);
			errMsg.show();
			this.showTimeoutToast = false;
		}
		if (this.tableLayout != null) {
			this.tableLayout.postInvalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
		if (awaitingReply) {
			this.showTimeoutToast = true;
			awaitingReply = false;
		}
	}

	@Override
	public final void onModeChanged(int mode) {
		if (mode == 2) {
			// Runs only when the view is not already at the top: the new window starts 10 rows
			// above the first visible row, clamped to 0. A first visible row of 25 gives 15, and a
			// first visible row of 8 gives 0.
			if (pageStart != 0) {
				unregisterRequest(pendingRequest);
				pageSize = 10;
				pageStart = tableLayout.getFirstVisibleIndex() - pageSize > 0 ? tableLayout
						.getFirstVisibleIndex() - pageSize : 0;
				requestList(false);
			}
		} else if (mode == 3) {
			// Asks for the 10 rows after the last visible one when the table holds rows and
			// reports more; a last visible row of 49 gives a start of 50.
			if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				pageStart = tableLayout.getLastVisibleIndex() + 1;
				pageSize = 10;
				requestList(false);
			}
		}
		awaitingReply = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public final boolean isLoginRequired() {
		return false;
	}

	/**
	 * Builds one line per column as "\n" + header + ": " + value, with null shown as "-", and
	 * opens TradeText with that text under "str". Headers A and B with values 5 and null give
	 * "\nA: 5\nB: -". Nothing happens when there are no records or no valid selection.
	 */
	@Override
	public final void onSwipeLeft() {
		if (this.recordCount == 0) {
			return;
		} else {
			int rowIndex = this.tableLayout.getSelectedIndex();
			int rowCount = this.tableLayout.getRowCount();
			if (rowIndex < 0 || rowIndex >= rowCount) {
				return;
			} else {
				Bundle bundle;
				String[] row = (String[]) this.tableLayout.getRows().get(
						rowIndex);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < row.length; i++) {
					String value = row[i];
					if (value == null) {
						value = "-";
					}
					sb.append("\n").append(this.columnNames[i]).append(": ")
							.append(value);
				}
				bundle = new Bundle();
				bundle.putString("str", sb.toString());
				this.startScreenWithExtras(TradeText.class, bundle);
				return;
			}
		}
	}
}
