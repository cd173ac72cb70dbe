/*
 * Runs a screen for making or changing a reserved cash withdrawal; the id_Mark intent extra picks
 * mode 0 (new reservation, with a table of records) or mode 1 (modify an existing one). In mode 0
 * it requests the record list, fills the table from the reply and copies the first row's date,
 * call argument and fund code into the form, then asks for the limit; swiping left copies the
 * selected row instead. The static helpers take the screen as an argument: checkAmountFilled
 * guards the amount, showConfirmDialog shows the summary with listener objects on its buttons, and
 * submitConfirmed sends the 12312 request. Replies all arrive in onPacketReceived, which uses the
 * request code for alerts and the packet's function id to decide what the reply updates.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class CashBaoReserve extends WindowsManager {
	private CustomTitle titleBar;
	private TableRow codeRow;
	private TableRow addRow;
	private TableRow modifyRow;
	private EditText codeEdit;
	private Spinner dateSpinner;
	EditText dateEdit;
	private EditText availableEdit;
	EditText amountEdit;
	String titleText;
	/**
	 * Start with the intent extras, are overwritten from a table row in mode 0, and are sent with
	 * every submit.
	 */
	private String date,fundCode,callArg;
	/**
	 * Mode read from the id_Mark extra: 0 shows the code row, date spinner and table; 1 shows only
	 * the modify row with a fixed date. Other values leave both branches in initLayout unused.
	 */
	int mark;
	private TableLayoutTrade tableView;

	private String[] headers;
	private String[] columnKeys;
	private ArrayList dateList;
	private ArrayAdapter dateAdapter;
	protected TradePacket response;

	private int pageSize = AppGlobals.tradePageSize;
	/**
	 * pageIndex is the first row asked for by paging; lastPageIndex remembers the previous one so
	 * a reply can tell whether the user moved forward or back.
	 */
	private int pageIndex = 0;
	private int lastPageIndex = 0;

	public String[][] cellValues = null;

	private byte mode = 1;
	protected boolean enabled = true;
	protected int rowCount = 0;
	protected int selectedIndex = 0;
	protected int totalCount = 0;

	public int[][] cellTypes = null;
	/**
	 * Set only in mode 0 so that only the first list reply fills the form from the table's first
	 * row.
	 */
	private boolean firstLoad = false;

	/**
	 * Summary for the mode 0 confirm dialog, taking the date from the spinner rather than the date
	 * field.
	 */
	final String buildConfirmMessage() {
		StringBuilder code = new StringBuilder();
		String date="";
		try {
			date = dateSpinner.getSelectedItem().toString();
		} catch (Exception e) {
			// getSelectedItem gives null while the spinner list is still empty, so toString throws
			// and the date falls back to this value.
			date = Functions.nullToEmpty(null);
		}
		code.append("产品代码:\t").append(codeEdit.getText().toString())
				.append("\n");
		code.append("预约日期:\t").append(date).append("\n");
		code.append("取款金额:\t").append(amountEdit.getText().toString())
				.append("\n");
		return code.toString();
	}

	/**
	 * Request code 2 matches neither alert branch in onPacketReceived, so only the reply's
	 * function id decides what happens with the reply.
	 */
	private void queryReserveLimit() {
		TradePacket packet = TradeDict
				.buildQuery(String.valueOf(11104))
				.put("1028", "0");
		TradePacket2[] packets = { new TradePacket2(packet.toBytes()) };
		sendRequestWithDialog(new RequestPacket(packets,
				21000, screenId), 2);
	}

	/**
	 * Sent with request code 0; its reply is the one that fills the table and, in mode 0, also
	 * shows its message as an alert.
	 */
	private void queryReserveList() {
		TradePacket packet = TradeDict
				.buildQuery(String.valueOf(12318));
		TradePacket2[] packets = { new TradePacket2(packet.toBytes()) };
		sendRequestWithDialog(new RequestPacket(packets,
				21000, screenId), 0);
	}

	final void clearAmount() {
		amountEdit.setText("");
	}

	/**
	 * Only checks for an empty string; any other text, including non-numbers, counts as filled.
	 */
	static boolean checkAmountFilled(CashBaoReserve reserve) {
		boolean filled;
		if (reserve.amountEdit.getText().toString().equals("")) {
			reserve.showAlertDialog("\t\t请填写取款金额！");
			filled = false;
		} else {
			filled = true;
		}
		return filled;
	}

	/**
	 * Mode 0 lists code, date and amount; mode 1 lists just the date field and amount, so a mark
	 * other than 0 or 1 shows a dialog with a null message.
	 */
	static void showConfirmDialog(CashBaoReserve reserve) {
		String message = null;
		if (reserve.mark == 0) {
			message = reserve.buildConfirmMessage();
		} else if (reserve.mark == 1) {
			StringBuilder builder = new StringBuilder();
			builder.append("预约日期:\t").append(reserve.dateEdit.getText().toString())
					.append("\n");
			builder.append("取款金额:\t").append(reserve.amountEdit.getText().toString())
					.append("\n");
			message = builder.toString();
		}
		new AlertDialog.Builder(reserve).setTitle(reserve.titleText).setMessage(message)
				.setPositiveButton(R.string.confirm, new CashBaoReserveCancelListener(reserve))
				.setNegativeButton(R.string.cancel, new CashBaoReserveDismissListener(reserve))
				.show();
	}

	/**
	 * The amount is cleared right after the request is queued, before any reply, so a failed
	 * submit leaves the field empty.
	 */
	static void submitConfirmed(CashBaoReserve reserve) {
		if (reserve.mark == 0) {
			reserve.submitReserve(0);
			reserve.clearAmount();
		} else if (reserve.mark == 1) {
			reserve.submitReserve(1);
			reserve.clearAmount();
		}
	}

	// The date field holds several dates separated by 0x02
	private void showMessageDialog(String payDate) {
		String[] arrayOfString = payDate.split(String.valueOf('\002'));
		if (arrayOfString != null) {
			List list = Arrays.asList(arrayOfString);
			// Replaces the spinner's whole list in place, keeping the adapter bound to the same
			// list object, so e.g. two dates joined by the separator become two spinner entries.
			dateList.removeAll(dateList);
			dateList.addAll(list);
			dateAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The argument goes out as field 1026; submitConfirmed passes the current mark, so 0 adds and
	 * 1 modifies.
	 */
	final void submitReserve(int paramInt) {
		String functionID = String.valueOf(12312);
		String typeStr = String.valueOf(paramInt);
		String date = "";
		// Mode 0 sends the chosen spinner date; mode 1 sends the stored date from the extras, not
		// the editable date field.
		if(mark==0){
			try {
				date = dateSpinner.getSelectedItem().toString();
			} catch (Exception e) {
				date = Functions.nullToEmpty(date);
			}
		}else if(mark == 1){
			date = Functions.nullToEmpty(this.date);
		}
		
		String amount = amountEdit.getText().toString();
		String callArg = Functions.nullToEmpty(this.callArg);
		String fundCode = Functions.nullToEmpty(this.fundCode);
		String remarks = Functions.nullToEmpty("");
		TradePacket packet = TradeDict.buildQuery(functionID)
				.put("1192", amount).put("1287", date)
				.put("1800", callArg).put("1090", fundCode)
				.put("1026", typeStr).put("1186", remarks);
		TradePacket2[] arrayOfTradePacket2 = { new TradePacket2(
				packet.toBytes()) };
		// Request code 1 makes onPacketReceived show the reply's message as an alert when it
		// succeeds.
		sendRequestWithDialog(new RequestPacket(arrayOfTradePacket2,
				21000, screenId), 1);
	}

	@Override
	public final void initLayout() {
		Bundle extras = getIntent().getExtras();
		// Created before the layout so the adapter below can bind to it.
		dateList = new ArrayList();
		if (extras != null) {
			mark = extras.getInt("id_Mark");
			titleText = extras.getString("name_Mark");
			date = extras.getString("id_DATE");
			callArg = extras.getString("id_callARG");
			fundCode = extras.getString("id_fundcode");
		}
		
		setContentView(R.layout.trade_cashbao_reserve);
		titleBar = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
		titleBar.setTitle(titleText);
		codeRow = ((TableRow) findViewById(R.id.CodeRow));
		addRow = ((TableRow) findViewById(R.id.AddReserve));
		modifyRow = ((TableRow) findViewById(R.id.ModifyReserve));
		codeEdit = ((EditText) findViewById(R.id.CodeEdit));
		dateSpinner = ((Spinner) findViewById(R.id.DateSpinner));
		dateEdit = ((EditText) findViewById(R.id.DateEdit));
		availableEdit = ((EditText) findViewById(R.id.CanEdit));
		amountEdit = ((EditText) findViewById(R.id.OperateEdit));
		tableView = ((TableLayoutTrade) findViewById(R.id.entrustable_tableLayout));
		
		dateAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, dateList);
		dateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);
		if (mark == 0) {
			firstLoad = true;
			modifyRow.setVisibility(View.GONE);
			dateEdit.setText(date);
			// Falls back to a single code column keyed 1036 when the shared arrays are unset.
			String[] arrayOfString = CashBaoArrays.ninthNames;
			if (arrayOfString == null)
				arrayOfString = new String[]{ "证券代码" + '*' };
			headers = arrayOfString;
			arrayOfString = CashBaoArrays.ninthValues;
			if (arrayOfString == null)
				arrayOfString = new String[]{ "1036" };
			columnKeys = arrayOfString;
			tableView.setVisibility(View.VISIBLE);
			tableView.setHeaders(headers);
			tableView.clearEnabledFlags();
			tableView.setTitle(headers[0]);
			tableView.disableSorting();
			Button button = (Button) findViewById(R.id.Button01);
			button.setText("预约取款");
			button.setOnClickListener(new CashBaoReserveOkListener(this));
			queryReserveList();
		} else if (mark == 1) {
			// Mode 1 hides the code and add rows, so no table data or spinner is used and the
			// limit is queried straight away.
			codeRow.setVisibility(View.GONE);
			addRow.setVisibility(View.GONE);
			dateEdit.setText(date);
			Button button = (Button) findViewById(R.id.Button01);
			button.setText("修改");
			button.setOnClickListener(new CashBaoReserveConfirmListener(this));
			queryReserveLimit();
		}
	}

	@Override
	public final void onOptionItem(int paramInt) {
	}

	@Override
	public final void buildOptionsMenu(Menu paramMenu) {

	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] arrayOfTradePacket2 = response.getTradePackets();
		// Replies with code -1369 or without packets are dropped; only the first packet is read.
		if (response.getCode() != -1369
				&& arrayOfTradePacket2 != null) {
			TradePacket packet = TradePacket
					.parse(arrayOfTradePacket2[0].getData());
			if (packet.isSuccess()) {
				int id = response.getCode();
				// The request code, not the function id, picks the alert here; both branches run
				// only for successful packets.
				if (id == 0) {
					Log.e(CashBaoReserve.class.getSimpleName(),
							packet.getMessage());
					if (mark == 0) {
						if (packet.isSuccess()) {
							showAlertDialog(packet.getMessage());
						}
					}
				} else if (id == 1) {
					showAlertDialog(packet.getMessage());
				}
			}

			// Even a failed packet still goes through the function id dispatch below.
			if (packet.getFunctionId() == null)
				return;
			String funcID = packet.getFunctionId();
			if (funcID.equals(String
					.valueOf(12319))) {
				rowCount = packet.getRowCount();
				// An empty list leaves the form and limit untouched because queryReserveLimit is
				// only called for non-empty lists.
				if (rowCount == 0) {
					TableLayoutTrade.noOpStatic();
					tableView.setEmptyText("-无记录-");
					tableView.postInvalidate();
				} else {
					cellValues = new String[rowCount][headers.length];
					cellTypes = new int[rowCount][headers.length];
					if (rowCount > 0) {
						totalCount = packet.getInt("1289");
						cellValues = new String[rowCount][headers.length];
						// Cells are read by columnKeys, so headers and columnKeys must have equal
						// length; a missing or failing cell shows "-".
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < headers.length; j++) {
								try {
									cellValues[i][j] = packet.getString(i,
											columnKeys[j]).trim();
								} catch (Exception e) {
									cellValues[i][j] = "-";
								}
							}
						}
						this.response = packet;
						// Colours depend only on the column index, so every row gets the same
						// colour pattern.
						for (int i = 0; i < rowCount; i++) {
							cellTypes[i][0] = TradeDict.columnColor(0);
							for (int j = 1; j < headers.length; j++) {
								cellTypes[i][j] = TradeDict.columnColor(j);
							}
						}

						tableView.setTotalRows(rowCount);
						tableView.setPendingFirstRow(pageIndex);
						tableView.setColumnKeys(columnKeys);
						tableView.addRows(cellValues, cellTypes);
						tableView.addResult(packet);
						tableView.clearLoading();
						// Moving forward loads more only once the table holds at least 50 rows;
						// moving back scrolls to the earlier rows.
						if (pageIndex != lastPageIndex) {
							if (pageIndex > lastPageIndex) {
								if (tableView.getRowCount() >= 50) {
									tableView.loadMoreIfNeeded();
								}
							} else {
								tableView.scrollToPrevious();
							}
						}
						lastPageIndex = pageIndex;
					}

					if (firstLoad) {
						firstLoad = false;
						// Takes the values from the table's first row, e.g. its 1287 date string
						// feeds the spinner through showMessageDialog.
						Hashtable firstHashtable = tableView.getFirstRow();
						date = Functions.nullToEmpty((String) firstHashtable.get("1287"));
						callArg = Functions.nullToEmpty((String) firstHashtable.get("1800"));
						fundCode = Functions.nullToEmpty((String) firstHashtable.get("1090"));
						
						codeEdit.setText(fundCode);
						showMessageDialog(date);
					}

					queryReserveLimit();
				}
			} else if (funcID.equals(String
					.valueOf(12313))) {
				// Field 1208 of the first row is shown as a warning.
				String paramPacket = packet.getString(0, "1208");
				showWarnDialog(paramPacket);
			} else if (funcID.equals(String
					.valueOf(11105))) {
				// Field 1078 of the first row fills the read-only available amount.
				String available = packet.getString(0, "1078");
				availableEdit.setText(available);
			}
		}
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	// 2 pages back through the reserve list, 3 pages forward
	@Override
	public final void onModeChanged(int paramInt) {
		if (paramInt == 2) {
			if (pageIndex == 0)
				return;
			// The pending request is dropped first so its late reply cannot overwrite the new
			// page.
			unregisterRequest(pendingRequest);
			pageSize = 10;
			// Steps back one page of 10 from the first visible row, clamped at 0: first visible 25
			// gives 15, first visible 8 gives 0.
			int i = tableView.getFirstVisibleIndex() - pageSize;
			if (i > 0)
				pageIndex = tableView.getFirstVisibleIndex() - pageSize;
			else
				pageIndex = 0;
			queryReserveList();
			return;
		}
		if (paramInt == 3) {
			if (tableView.getRows() == null)
				return;
			if (tableView.hasMoreRows()) {
				unregisterRequest(pendingRequest);
				// Forward paging starts right after the last visible row, e.g. last visible 19
				// gives pageIndex 20, and only while the table reports more rows.
				pageIndex = tableView.getLastVisibleIndex() + 1;
				pageSize = 10;
				queryReserveList();
			}
		}
	}

	@Override
	public final void onSwipeLeft() {
		// Loads the selected row's date, call argument and fund code into the form, replacing the
		// values from the first row or the extras, and clears the amount so it is typed again for
		// this record.
		clearAmount();
		Hashtable hashtable = tableView.getSelectedRow();
		date = Functions.nullToEmpty((String) hashtable.get("1287"));
		callArg = Functions.nullToEmpty((String) hashtable.get("1800"));
		fundCode = Functions.nullToEmpty((String) hashtable.get("1090"));
		codeEdit.setText(fundCode);
		showMessageDialog(date);
	}
}
