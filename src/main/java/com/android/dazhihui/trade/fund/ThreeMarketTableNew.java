/*
 * Shows the result of query 12518 for a code the user types as a paged, read-only table, and opens
 * an order confirmation screen for a chosen row. initLayout builds the table from
 * TradeLogin.f12519First and f12519Second, wires the input button to
 * ThreeMarketTableNewQueryListener, and starts a ThreeMarketTableNewRefreshThread whose timeout
 * flag initData reads. requestQuote sends a page only once quoteCode is set. onPacketReceived
 * stores each row plus its field 1026 in an extra last column, which onSwipeLeft reads to pick the
 * target screen. onModeChanged fetches 10-row windows around the visible rows.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ThreeMarketTableNew extends WindowsManager {
	protected TradePacket tradeResult;

	public TableLayoutTrade tableLayout;
	/**
	 * Built with this activity in initLayout. initData reads and resets its timeout and tickCount
	 * fields, and releaseResources drops the reference.
	 */
	ThreeMarketTableNewRefreshThread refresher;
	private int pageSize = AppGlobals.tradePageSize;
	public int pageStart = 0;
	public int lastStart = 0;
	private byte pageType = 1;
	private String[] columnNames = TradeLogin.f12519First;
	private String[] columnKeys = TradeLogin.f12519Second;
	protected boolean firstLoad = true;
	protected int recordCount = 0;
	protected int pageRows = 0;
	protected int totalCount = 0;
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	private String typeCode = "";
	private String stockCode = "";
	/**
	 * The code to query. requestQuote sends nothing while it is null or empty, and initData
	 * reloads only when it has exactly six characters.
	 */
	String quoteCode = "";

	private CustomTitle titleBar;
	private LinearLayout inputBar;
	EditText inputEdit;
	private Button inputButton;

	boolean destroyed = false;

	private boolean showTimeoutToast = false;

	public ThreeMarketTableNew() {
	}

	@Override
	public final void initLayout() {
		refresher = new ThreeMarketTableNewRefreshThread(this);
		boolean initialPause = refresher.paused;
		Bundle extras = getIntent().getExtras();
		// typeCode and stockCode are filled from the extras, but requestQuote sends quoteCode and
		// neither of these.
		if (extras != null) {
			typeCode = extras.getString("type");
			stockCode = extras.getString("scode");
		}
		if (typeCode == null) {
			typeCode = "";
		}
		if (stockCode == null) {
			stockCode = "";
		}
		screenId = 3056;
		this.setContentView(R.layout.three_market_table_new);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("定价申报行情");
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		this.tableLayout.setHeaders(this.columnNames);
		this.tableLayout.clearEnabledFlags();
		this.tableLayout.setTitle(this.columnNames[0]);
		this.tableLayout.disableSorting();

		inputBar = (LinearLayout) findViewById(R.id.InputCode);
		inputEdit = (EditText) findViewById(R.id.InputCodeEdt);
		inputButton = (Button) findViewById(R.id.InputCodeBtn);
		inputButton.setOnClickListener(new ThreeMarketTableNewQueryListener(
				this));
		// Started only after tableLayout and the input views are set, since initData's reload path
		// uses tableLayout.
		refresher.start();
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

				TradePacket recv = TradePacket.parse(tradePackets[0].getData());
				if (!recv.isSuccess()) {
					this.showAlertDialog(recv.getMessage());
					return;
				}
				this.recordCount = recv.getRowCount();
				if (this.recordCount == 0) {
					this.tableLayout.setEmptyText("-无记录-");
					this.tableLayout.postInvalidate();
					return;
				} else {
					this.cellValues = new String[this.recordCount][this.columnNames.length];
					this.cellColors = new int[this.recordCount][this.columnNames.length];
				}
				if (this.recordCount > 0) {
					this.totalCount = recv.getInt("1289");
					// one extra column holds the entrust type of each row
					this.cellValues = new String[this.recordCount][this.columnNames.length + 1];
					for (int i = 0; i < this.recordCount; i++) {
						for (int j = 0; j < this.columnNames.length; j++) {
							try {
								this.cellValues[i][j] = recv.getString(i,
										this.columnKeys[j]).trim();
							} catch (Exception x) {
								this.cellValues[i][j] = "-";
							}
						}
						// Field 1026 of each row fills the slot past the header columns;
						// onSwipeLeft reads it back as row[row.length - 1].
						this.cellValues[i][this.columnNames.length] = recv.getString(i,
								"1026").trim();
					}
					this.tradeResult = recv;
					// cellColors has no slot for the extra column, so only the header columns are
					// colored, each by its index.
					for (int i = 0; i < this.recordCount; i++) {
						this.cellColors[i][0] = TradeDict.columnColor(0);
						for (int k = 1; k < this.columnNames.length; k++) {
							this.cellColors[i][k] = TradeDict.columnColor(k);
						}
					}
					this.tableLayout.setTotalRows(this.totalCount);
					this.tableLayout.setPendingFirstRow(this.pageStart);
					this.tableLayout.setColumnKeys(this.columnKeys);
					this.tableLayout.addRows(this.cellValues, this.cellColors);
					this.tableLayout.clearLoading();
					// Same direction check as in the plain table: a later start with at least 50
					// rows held loads more, and an earlier start scrolls to the previous rows.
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
			awaitingReply = false;
		}
	}

	private boolean awaitingReply = false;

	public final void requestQuote(boolean disable) {
		// Sends nothing until a code is entered. Otherwise the packet carries pageStart, pageSize
		// and quoteCode, and 2 is passed as the code that onPacketReceived accepts.
		if (this.quoteCode == null || this.quoteCode.equals("")) {
			return;
		}
		TradePacket request = TradeDict.buildQuery("12518").put("1206",
				this.pageStart).put("1277", this.pageSize).put("1036",
				this.quoteCode);
		TradePacket2[] packets = new TradePacket2[] { new TradePacket2(request
				.toBytes()) };
		sendRequestWithOptionalDialog(disable, new RequestPacket(packets,
				21000, screenId),2);
		awaitingReply = true;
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
		// When the refresher has flagged a timeout and a six-character code is set, the table is
		// emptied and the first page is fetched again with true passed to requestQuote. Resetting
		// pageStart and lastStart to 0 makes the reply count as a first page with no scrolling.
		// The refresher's counter and flag are then cleared, so the next reload waits for a new
		// timeout.
		if (this.refresher != null && this.refresher.timeout
				&& this.quoteCode.length() == 6) {
			this.pageStart = 0;
			this.lastStart = 0;
			this.tableLayout.clearRows();
			this.tableLayout.reset();
			this.tableLayout.postInvalidate();
			this.requestQuote(true);
			this.refresher.tickCount = 0;
			this.refresher.timeout = false;
		}
	}

	@Override
	public final void releaseResources() {
		// Sets destroyed and drops the refresher reference, after which initData's null check
		// skips the reload path.
		this.destroyed = true;
		this.refresher = null;
		System.gc();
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
			// A start above 0 moves the window 10 rows above the first visible row, clamped to 0:
			// a first visible row of 25 gives 15, and 8 gives 0. Mode 3 starts right after the
			// last visible row, so 49 gives 50.
			if (pageStart != 0) {
				unregisterRequest(pendingRequest);
				pageSize = 10;
				pageStart = tableLayout.getFirstVisibleIndex() - pageSize > 0 ? tableLayout
						.getFirstVisibleIndex() - pageSize : 0;
				requestQuote(false);
			}
		} else if (mode == 3) {
			if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				pageStart = tableLayout.getLastVisibleIndex() + 1;
				pageSize = 10;
				requestQuote(false);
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
				String[] row = (String[]) this.tableLayout.getRows().get(
						rowIndex);
				// The last cell is the field 1026 value stored by onPacketReceived. The loop stops
				// before it and takes the values from the columns keyed 1036 and 1347, skipping
				// empty ones, so a missing column leaves its value empty.
				String FLAG = row[row.length - 1];
				String SNUM = "";
				String SCODE = "";
				for (int i = 0; i < row.length - 1; i++) {
					if (TradeLogin.f12519Second[i].equals("1036") && row[i] != null
							&& !row[i].equals("")) {
						SCODE = row[i];
					} else if (TradeLogin.f12519Second[i].equals("1347")
							&& row[i] != null && !row[i].equals("")) {
						SNUM = row[i];
					}
				}
				// The local screenId shadows the activity's field. Odd flags 81 to 89 give 86,
				// even flags 82 to 90 give 85, and any other value gives 0; for example, flag 84
				// gives 85.
				int screenId;
				if (FLAG.equals("81") || FLAG.equals("83") || FLAG.equals("85")
						|| FLAG.equals("87") || FLAG.equals("89")) {
					screenId = 86;
				} else if (FLAG.equals("82") || FLAG.equals("84")
						|| FLAG.equals("86") || FLAG.equals("88")
						|| FLAG.equals("90")) {
					screenId = 85;
				} else {
					screenId = 0;
				}
				// An empty flag opens nothing. Any other flag, even one mapped to 0, opens
				// OrderConfirmEntrust with the code, number and screen id.
				if (!FLAG.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("scode", SCODE);
					bundle.putString("snum", SNUM);
					bundle.putInt("screenId", screenId);
					this.startScreenWithExtras(OrderConfirmEntrust.class,
							bundle);
				}
				return;
			}
		}
	}
}
