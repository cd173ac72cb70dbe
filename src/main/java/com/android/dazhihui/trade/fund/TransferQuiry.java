/*
 * Shows a bank–securities transfer history screen. initLayout builds the bank, currency and date
 * controls, then sends query 11130 with code 2 to fetch the bank accounts. onPacketReceived fills
 * bankList and bankNames from that reply. queryTransfers sends query 11124 with code 3 for the
 * selected bank, currency, date range and page window. That reply fills the table. onModeChanged
 * moves the page window through startPos and lastPos, which it shares with onPacketReceived, and
 * then queries again.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.BankAccountInfo;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TransferQuiry extends WindowsManager {
	
	/**
	 * headers and fieldKeys are parallel: column j shows field fieldKeys[j], and the fill loop
	 * indexes fieldKeys by header position, so the two arrays need the same length.
	 */
	private String[] headers = TradeLogin.f11125First;
	private String[] fieldKeys = TradeLogin.f11125Second;
	
	protected boolean needRefresh = true;
	
	/**
	 * Set to 11130 while the bank list is requested, and set back to -1 as soon as any packet
	 * arrives.
	 */
	private int currentRequest = -1;
	
	ArrayList bankList;
	private ArrayList bankNames;
	Spinner bankSpinner;

	Spinner currencySpinner;
	private DatePickerDialog.OnDateSetListener startDateListener = new TransferQuiryStartDateListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new TransferQuiryEndDateListener(this);
	private CustomTitle title;
	
	/**
	 * Zero-pads a number to two digits: 7 gives "07", 12 stays "12".
	 */
	static String pad2(int n) {return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);}

	// Writes the chosen start date into its field as yyyyMMdd.
	static void showStartDate(TransferQuiry quiry) {
		// startMonth is zero-based, as DatePickerDialog and Calendar use it, so 1 is added: a
		// month index of 0 is written as "01".
		quiry.startTime.setText(new StringBuilder().append(pad2(quiry.startYear))
				.append(pad2(quiry.startMonth + 1)).append(pad2(quiry.startDay)));
	}

	// Writes the chosen end date into its field as yyyyMMdd.
	static void showEndDate(TransferQuiry quiry) {
		quiry.endTime.setText(new StringBuilder().append(pad2(quiry.endYear))
				.append(pad2(quiry.endMonth + 1)).append(pad2(quiry.endDay)));
	}

	// Selects the currency of the chosen bank account in the currency spinner.
	static void selectBankCurrency(TransferQuiry quiry) {
		// The spinner position indexes bankList directly because bankNames was filled in the same
		// order. Each currencies entry equal to the account's currency name is selected, so the
		// last match wins.
		int selectedItemPosition = quiry.bankSpinner.getSelectedItemPosition();
		String currencyName = TradeDict.getCurrencyName(
				((BankAccountInfo) quiry.bankList.get(selectedItemPosition)).currency);
		for (int i = 0; i < currencies.length; i++) {
			if (currencyName.equals(currencies[i])) {
				quiry.currencySpinner.setSelection(i);
			}
		}
	}

	static void stopLoading(TransferQuiry quiry) {
		quiry.loading = false;
	}

	/**
	 * Once startPos and lastPos are both 0, the next code-3 reply makes no scroll adjustment,
	 * because the two are equal.
	 */
	static void resetStartPos(TransferQuiry quiry) {
		quiry.startPos = 0;
	}

	static void resetLastPos(TransferQuiry quiry) {
		quiry.lastPos = 0;
	}

	static void clearResponded(TransferQuiry quiry) {
		quiry.responded = false;
	}
	
	@Override
	public final void onNetworkUnavailable() {
		// Only records that a reply was handled; the user sees no message here.
		if(!this.responded) {
			this.responded = true;
		}
	}

	@Override
	public final void onPacketReceived(NetworkResponse result) {
		
		// The in-flight marker is cleared before any early return, so every reply clears it.
		this.currentRequest = -1;
		this.table.noOpStatic();
		
		TradePacket2[] receiveData = result.getTradePackets();
		
		// Replies with code -1369 are dropped without any message.
		if(result.getCode() == -1369) {
			return;
		}
		
		// With no packets, a code-2 reply reports that the bank list failed, and every other code
		// reports a network error.
		if(receiveData == null) {
			if(result.getCode() == 2)
				showAlertDialog("　　获取可转帐银行列表失败，请返回重试。");
			else
				showAlertDialog("　　网络连接异常，未收到转账请求的返回信息。");
			
			return;
		}
		
		// Only the first packet of the reply is parsed.
		TradePacket response = TradePacket.parse(receiveData[0].getData());
		
		// Code 2 is the bank-list reply requested in initLayout.
		if ((result.getCode() == 2)) {
			if (!response.isSuccess()) {
				showAlertDialog(response.getMessage());
				return;
			}
			recordCount = response.getRowCount();

			// With zero accounts the table shows the empty text and the bank spinner stays empty.
			if (recordCount == 0) {
				table.setEmptyText("-无记录-");
				table.postInvalidate();
				return;
			}

			int resultCount = response.getRowCount();
			for (int i = 0; i < resultCount; ++i) {
				BankAccountInfo bankInfo = new BankAccountInfo();
				bankInfo.fundAccount = response.getString(i, "1017");
				bankInfo.fundBalance = response.getString(i, "1077");
				bankInfo.bankCode = response.getString(i, "1186");
				bankInfo.bankName = response.getString(i, "1187");
				bankInfo.transferPasswordRequired = response.getString(i, "1303");
				// When a password flag is missing or empty, it defaults: transfer and query
				// password flags to "1", the security password flag to "2".
				if (bankInfo.transferPasswordRequired == null
						|| bankInfo.transferPasswordRequired.equals("")) {
					bankInfo.transferPasswordRequired = "1";
				}
				bankInfo.withdrawableFunds = response.getString(i, "1079");
				bankInfo.availableFunds = response.getString(i, "1078");
				bankInfo.currency = response.getString(i, "1028");
				bankInfo.level = response.getString(i, "1413");
				bankInfo.flag = response.getString(i, "1415");
				bankInfo.queryPasswordRequired = response.getString(i, "1340");
				if (bankInfo.queryPasswordRequired == null
						|| bankInfo.queryPasswordRequired.equals("")) {
					bankInfo.queryPasswordRequired = "1";
				}
				bankInfo.securityPasswordRequired = response.getString(i, "1339");
				if (bankInfo.securityPasswordRequired == null
						|| bankInfo.securityPasswordRequired.equals("")) {
					bankInfo.securityPasswordRequired = "2";
				}
				bankList.add(bankInfo);
				String currencyName = TradeDict
						.getCurrencyName(bankInfo.currency);

				// Labels read like bankName(currencyName). Adding the label here, inside the same
				// loop, keeps bankNames index-aligned with bankList.
				bankNames.add(bankInfo.bankName + "(" + currencyName + ")");
			}

			bankAdapter.notifyDataSetChanged();
		}

		// Code 3 is the transfer-record reply sent by queryTransfers.
		if ((result.getCode() == 3)) {
			this.responded = true;
			if (receiveData == null) {

				Toast notice = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				notice.setGravity(Gravity.CENTER, 0, 0);
				notice.show();
				return;
			}

			if (!response.isSuccess()) {
				showAlertDialog(response.getMessage());
			} else {
				

				this.recordCount = response.getRowCount();
				
				if(this.recordCount <=0){
					table.setEmptyText("-无记录-");
					table.postInvalidate();
				}
				
				// The arrays are sized rows × columns; with zero rows they are empty and nothing
				// is added to the table.
				this.tableData = new String[this.recordCount][this.headers.length];
				this.tableColors = new int[this.recordCount][this.headers.length];
			
				
				if (this.recordCount > 0) {
			
					// Field 1289 is handed to the table as its total row count, which the paging
					// checks rely on.
					this.accountColumn = response.getInt("1289");
					
					this.tableData = new String[this.recordCount][this.headers.length];
					
					
					for (int i = 0; i < recordCount; ++i)
						for (int j = 0; j < headers.length; ++j) {
							try {
								// A missing field, or one whose getString fails, shows as "-".
								tableData[i][j] = response.getString(i, fieldKeys[j]).trim();
							} catch (Exception et) {
								tableData[i][j] = "-";
							}
						}

					this.lastResponse = response;

					fillColors();

					this.table.setTotalRows(this.accountColumn);
					this.table.setPendingFirstRow(this.startPos);
					this.table.setColumnKeys(this.fieldKeys);
					this.table.addRows(this.tableData, this.tableColors);
					this.table.clearLoading();

					// Scroll direction comes from comparing the new window with the previous one.
					// With lastPos 0 and startPos 20 this is a forward page, and it loads more
					// only once the table holds at least 50 rows. A smaller startPos scrolls back
					// instead.
					if (startPos != lastPos) {
						if (this.startPos > this.lastPos) {
							if (table.getRowCount() >= 50) {
								this.table.loadMoreIfNeeded();
							}
						} else {
							this.table.scrollToPrevious();
						}
					}

					// Remembered so the next reply can tell whether paging went forward or
					// backward.
					this.lastPos = this.startPos;

				}

			}
		}
	

	}

	@Override
	public final void onModeChanged(int help) {
		// Both fields hold yyyyMMdd strings, so a string comparison orders them by date. When the
		// start is after the end, paging is ignored.
		this.startDate = this.startTime.getText().toString();
		this.endDate = this.endTime.getText().toString();
		
		if (startDate.compareTo(endDate) > 0) {
			return;
		}
		
		// Mode 2 pages backward unless already at row 0. The pending request is cancelled and the
		// window starts 10 rows before the first visible row, floored at 0. A first visible row of
		// 25 gives 15; a first visible row of 8 gives 0.
		if(help == 2) {

			if(this.startPos != 0) {
				this.unregisterRequest(this.pendingRequest);
				this.pageSize = 10;
				this.startPos = this.table.getFirstVisibleIndex() - pageSize > 0 ?this.table.getFirstVisibleIndex() - pageSize : 0;
				queryTransfers();
			}

			return;
		} else if(help == 3) {
			
				// Mode 3 pages forward while the table has rows and reports more. The window
				// starts right after the last visible row, so a last visible index of 29 gives 30.
				if(this.table.getRows() != null && this.table.hasMoreRows()) {
					this.unregisterRequest(this.pendingRequest);
					this.startPos = this.table.getLastVisibleIndex() + 1;
					this.pageSize = 10;
					queryTransfers();
				}

			return;
		}
		return;
	}

	protected int recordCount = 0;
	protected int pageOffset = 0;
	protected int accountColumn = 0;
	public String[][] tableData = null;
	public int[][] tableColors = null;
	/**
	 * Starts from the global trade page size; both paging modes change it to 10.
	 */
	private int pageSize = AppGlobals.tradePageSize;
	int startPos = 0;
	int lastPos = 0;

	private void fillColors() {
		// Each cell takes the colour for its column index, so every row is coloured the same way.
		for (int i = 0; i < recordCount; ++i) {
			tableColors[i][0] = TradeDict.columnColor(0);
			for (int j = 1; j < headers.length; ++j)
				tableColors[i][j] = TradeDict.columnColor(j);
		}
	}

	/**
	 * Order matters: an index here is the currency spinner position, and both queryTransfers and
	 * selectBankCurrency look currencies up by it.
	 */
	public final static String[] currencies = {"人民币","美元","港币","所有币种"};
	boolean responded;
	protected TradePacket lastResponse;
	
	TableLayoutTrade table;
	private ArrayAdapter bankAdapter;
	
	private TableLayout timeLayout;
	EditText startTime;
	EditText endTime;
	private String startDate;
	private String endDate;
	private Button queryButton;
	private int currencyCode;
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	private String selectedBank;
	// "0" queries today only, "1" queries the range entered in the date fields
	public static String queryMode ="1" ;
	
	/**
	 * Set true when the layout is built and cleared by stopLoading.
	 */
	boolean loading;

	private int savedState2 = 0;

	@Override
	public final void initLayout() {
		setContentView(R.layout.trade_transferquiry);
		
		this.loading = true;
		bankList = new ArrayList();
		this.bankNames = new ArrayList();
		this.bankAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.bankNames);
		this.title = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
	      title.setTitle("转账查询");
	      
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);

		table.setHeaders(headers);

		table.clearEnabledFlags();

		table.setTitle(headers[0]);

		table.disableSorting();

		bankSpinner = ((Spinner) findViewById(R.id.spinner1));
		bankAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		bankSpinner.setAdapter(bankAdapter);
		bankSpinner.setPrompt("银行名称");
		bankSpinner.setOnItemSelectedListener(new TransferQuirySelectListener(this));

		currencySpinner = ((Spinner) findViewById(R.id.spinner2));
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, currencies);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(new TransferQuiryNoOpSelectListener(this));

		queryButton = ((Button) findViewById(R.id.query_btn));
		queryButton.setOnClickListener(new TransferQuirySearchListener(this));

		timeLayout = (TableLayout) findViewById(R.id.tableLayout0);
		startTime = (EditText) findViewById(R.id.startTimeEdit);
		endTime = ((EditText) findViewById(R.id.endTimeEdit));

		if (queryMode.equals("0")) {
			timeLayout.setVisibility(View.GONE);
		} else if (queryMode.equals("1")) {// 时间段
			timeLayout.setVisibility(View.VISIBLE);
			// When savedState2 is 0, the range defaults to one month ago through today; otherwise
			// the text already in the fields is kept.
			if (this.savedState2 == 0) {
				startDate = TradeDict.getMonthAgoDate();
				endDate = TradeDict.getToday();
				startTime.setText(this.startDate);
				endTime.setText(this.endDate);
			} else {
				startDate = startTime.getText().toString();
				endDate = endTime.getText().toString();
			}
			startTime.setOnClickListener(new TransferQuiryShowDialog0Listener(this));
			endTime.setOnClickListener(new TransferQuiryShowDialog1Listener(this));
			// Parses the start field as yyyyMMdd to seed the start picker, converting the month to
			// zero-based. The text must have at least 8 digits.
			startYear = Integer.valueOf(
					startTime.getText().toString().substring(0, 4)).intValue();
			startMonth = Integer.valueOf(
					startTime.getText().toString().substring(4, 6)).intValue() - 1;
			startDay = Integer.valueOf(
					startTime.getText().toString().substring(6, 8)).intValue();
			// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the end picker opens
			// on today rather than on the field's text.
			Calendar c = Calendar.getInstance();
			endYear = c.get(1);
			endMonth = c.get(2);
			endDay = c.get(5);
		}

		// Sent with code 2 so that the reply goes to the bank-list branch of onPacketReceived.
		this.currentRequest = 11130;
		TradePacket packet = TradeDict.buildQuery("11130");
		
		TradePacket2[] sendData = new TradePacket2[] {new TradePacket2((packet).toBytes())};
		this.sendRequestWithDialog(new RequestPacket(sendData, 21000,
				this.screenId), 2);
	
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	@Override
	public final void onOptionItem(int help) {

	}

	@Override
	public final void releaseResources() {

	}
	
	/**
	 * In mode "0" the range is today only; otherwise it is read from the fields. The request 11124
	 * carries the bank code, the range, startPos, pageSize and the currency code, and is sent with
	 * code 3. Nothing is sent while no bank is selected or the list has not loaded.
	 */
	public final void queryTransfers()
	{
		if(queryMode.equals("0")){
			this.startDate = TradeDict.getToday();
			this.endDate = TradeDict.getToday();
		}else{
			this.startDate = this.startTime.getText().toString();
			this.endDate = this.endTime.getText().toString();
			startDate.compareTo(endDate);
		}
		int currencyIndex = currencySpinner.getSelectedItemPosition();
		// The currency spinner position maps through currencies to the code that the query
		// expects.
		currencyCode = TradeDict.getCurrencyCode(currencies[currencyIndex]);

		int selectedBankNo = bankSpinner.getSelectedItemPosition();

		if (selectedBankNo >= this.bankList.size() || selectedBankNo < 0)
			return;

		BankAccountInfo bankInfo = (BankAccountInfo) this.bankList
				.get(selectedBankNo);
		this.selectedBank = bankInfo.bankCode;
		TradePacket packet = TradeDict.buildQuery("11124").put("1186", this.selectedBank)
				.put("1022", startDate).put("1023", endDate)
				.put("1206", this.startPos).put("1277", pageSize)
				.put("1028", currencyCode);

		TradePacket2[] sendData = new TradePacket2[] {new TradePacket2(
				(packet).toBytes())};
		this.sendRequestWithDialog(new RequestPacket(sendData, 21000,
				this.screenId), 3);
		return;
	}

	/**
	 * 0 means both dates are empty, 1 means a date is incomplete, and any other value means the
	 * start is after the end.
	 */
	public final void showDateError(int i) {
		if(i == 0){
			showAlertDialog("　　起始日期和结束日期都必须填写。");
		}else if(i == 1){
			showAlertDialog("　　起始日期、结束日期未填写完整。");
		}else {
			showAlertDialog("　　起始日期,不能比结束日期晚。");
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
	
		switch (id) {
		case 0:

			dialog = new DatePickerDialog(this, this.startDateListener,
					this.startYear, this.startMonth, this.startDay);
			dialog.setTitle("请选择开始日期");

			break;
		case 1:
			dialog = new DatePickerDialog(this, this.endDateListener,
					this.endYear, this.endMonth, this.endDay);
			dialog.setTitle("请选择结束日期");

			break;
		
			
		}
		return dialog;
	}

	@Override
	public final void initData() {
		
	}


}
