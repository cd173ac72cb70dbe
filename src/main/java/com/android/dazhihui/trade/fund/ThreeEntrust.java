/*
 * Drives a single order-entry screen for six buy/sell entrust variants, chosen by the "screenId"
 * extra. initLayout picks one of two layouts, wires the listeners and, if a stock code was passed
 * in, sends a quote query at once. Requests go out through sendRequestWithDialog with tags 2
 * (quote), 3 (follow-up query from initData or showMessageDialog) and 4 (order), and
 * onPacketReceived branches on those same codes to fill the quote, price, name and quantity fields
 * or report the order result. requestIndex holds the outstanding function number so
 * onNetworkUnavailable and the back key can react to it, and it is reset to -1 on every response
 * or network failure. quoteLoaded gates initData so its follow-up query runs only after a quote
 * has loaded.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * Screen types 0, 2 and 4 are buys and the odd ones are sells. Only types 4 and 5 use the layout
 * with the reference field, so refEdit stays null for the rest.
 */
public class ThreeEntrust extends WindowsManager {
	
	/**
	 * Titles indexed by screenType; initLayout sets a title only when screenType is between 0 and
	 * 5.
	 */
	private final String[] header = new String[] { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出"};
	/**
	 * Text color applied to totalEdit; it switches to black once a quote arrives.
	 */
	private int color = Color.WHITE;
	private EditText refEdit;
	TextView askView;
	String holderNo;

	private Spinner spinner;
	TextView bidView;
	int screenType;
	TextView nameView;
	private int requestIndex = -1;
	EditText codeEdit;
	EditText priceEdit;
	private String code = null;
	private String account = null;
	private String xiwei = null;

	private String xuhao = null;
	private String price = null;
	TextView highLimitView;
	private TextView lowLimitView;

	boolean querying = false;
	/**
	 * While true, incoming quotes leave the price the user typed in priceEdit untouched;
	 * resetPriceEdited clears it.
	 */
	boolean priceEdited = false;
	/**
	 * Set by a quote response that has rows, and cleared by initData after it sends its follow-up
	 * query.
	 */
	private boolean quoteLoaded = false;
	EditText quantityEdit;
	/**
	 * Shareholder row last read by getSelectedPair; entry [0] is sent as field 1021 and entry [1]
	 * as field 1019.
	 */
	private String[] selectedPair;

	EditText totalEdit;

	EditText extraEdit;
	/**
	 * Code sent in quote and follow-up queries; initLayout fills it from the "scode" extra.
	 */
	String stockCode = "";

	private CustomTitle titleBar;
	 
	/**
	 * Runs right after an order is sent and again when its response arrives. refEdit exists only
	 * in the type 4/5 layout, hence the null check.
	 */
	private void clearInputs() {
		codeEdit.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		totalEdit.setText("");
		extraEdit.setText("");
		bidView.setText("");
		askView.setText("");
		highLimitView.setText("");
		lowLimitView.setText("");
		if(refEdit != null){
			refEdit.setText("");
		}
		
	}

	/**
	 * Returns the shareholder row at the spinner's selected id. With no rows it returns two empty
	 * strings, so request building still finds both entries.
	 */
	private String[] getSelectedPair() {
		int index = (int) spinner.getSelectedItemId();
		return TradeDict.shareholderRows.length == 0 ? new String[] { "", "" }
				: TradeDict.shareholderRows[index];
	}

	/**
	 * Types 0, 2 and 4 get the buy question and the rest the sell question; the confirm and cancel
	 * buttons go to listener objects that hold this screen.
	 */
	static void showConfirmDialog(ThreeEntrust entrust) {
		String title;
		if (entrust.screenType == 0 || entrust.screenType == 2 || entrust.screenType == 4) {
			title = "您确认买入吗？";
		} else {
			title = "您确认卖出吗？";
		}
		new AlertDialog.Builder(entrust)
				.setTitle(title)
				.setPositiveButton(R.string.confirm, new ThreeEntrustConfirmListener(entrust))
				.setNegativeButton(R.string.cancel, new ThreeEntrustCancelListener(entrust)).show();
	}

	/**
	 * With holderNo null, the next follow-up query sends "0" in field 1003.
	 */
	static void clearHolderNo(ThreeEntrust entrust) {
		entrust.holderNo = null;
	}

	/**
	 * Lets the next quote response write its price into priceEdit again.
	 */
	static void resetPriceEdited(ThreeEntrust entrust) {
		entrust.priceEdited = false;
	}
	
	/**
	 * Quote lookup for stockCode under function 11102; tag 2 sends the reply to the quote branch
	 * of onPacketReceived.
	 */
	public final void sendQueryRequest() {
		requestIndex = 11102;
		TradePacket ti = TradeDict.buildQuery(String.valueOf(requestIndex))
				.put("1003", "0")
				.put("1036", stockCode);
		TradePacket2 rp = new TradePacket2(ti.toBytes());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { rp },
				21000, screenId), 2);
	}

	/**
	 * Builds the order under function 12072 with entrust type screenType + 64, so screenType 3
	 * gives "67". requestIndex stays at 12072 until a reply or network failure, and the back key
	 * is intercepted for that whole time.
	 */
	public final void sendOrderRequest() {
		requestIndex = 12072;
		selectedPair = getSelectedPair();
		String stockcode = codeEdit.getText().toString();
		String priceString = priceEdit.getText().toString();
		String volume = quantityEdit.getText().toString();
		TradePacket ti;
		// Only the 4/5 layout takes input in extraEdit and has refEdit, so the other types send
		// empty strings for 1059 and 1347.
		if (screenType == 4 || screenType == 5) {
			ti = TradeDict.buildQuery(String.valueOf(requestIndex))
					.put("1026", String.valueOf(screenType + 64))
					.put("1021", selectedPair[0])
					.put("1019", selectedPair[1])
					.put("1036", stockcode)
					.put("1041", priceString)
					.put("1040", volume)
					.put("1059", extraEdit.getText().toString())
					.put("1347", refEdit.getText().toString());
		} else {
			ti = TradeDict.buildQuery(String.valueOf(requestIndex))
					.put("1026", String.valueOf(screenType + 64))
					.put("1021", selectedPair[0])
					.put("1019", selectedPair[1])
					.put("1036", stockcode)
					.put("1041", priceString)
					.put("1040", volume)
					.put("1059", "")
					.put("1347", "");
		}
		TradePacket2 rp = new TradePacket2(ti.toBytes());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { rp },
				21000, screenId), 4);
		// The form is emptied as soon as the order is queued, before any reply comes back.
		clearInputs();
	}

	@Override
	public final void initLayout() {
		Bundle extras = getIntent().getExtras();
		// screenType drives every branch below; screenId adds 3140, so type 2 gives 3142.
		screenType = extras.getInt("screenId");
		code = extras.getString("scode");
		account = extras.getString("saccount");
		xiwei = extras.getString("xiwei");
		price = extras.getString("price");
		xuhao = extras.getString("xuhao");
		screenId = screenType + 3140;
		String strBuy;
		if (screenType == 0 || screenType == 2 || screenType == 4) {
			strBuy = "买入";
		} else {
			strBuy = "卖出";
		}
		String strKemai = null;
		if (screenType == 0 || screenType == 2 || screenType == 4) {
			strKemai = "可买";
		} else {
			strKemai = "可卖";
		}
		if(screenType == 4 || screenType == 5){
			setContentView(R.layout.trade_three_entrust);
			TextView entrustTx3 = (TextView) findViewById(R.id.entrust_tx3);
			TextView entrustTx4 = (TextView) findViewById(R.id.entrust_tx4);
			TextView entrustTx5 = (TextView) findViewById(R.id.entrust_tx5);
			entrustTx3.setText(strBuy + "价格");
			entrustTx4.setText(strBuy + "数量");
			entrustTx5.setText(strKemai + "数量");
			// The spinner defaults to the last row whose first entry is "2"; it stays at 0 when no
			// row matches or there are no rows.
			int selection = 0;
			String[] exchangeNames = new String[TradeDict.shareholderRows.length];
			for (int i = 0; i < exchangeNames.length; i++) {
				if (TradeDict.shareholderRows[i][0].equals("2")) {
					selection = i;
				}
				exchangeNames[i] = TradeDict.shareholderRows[i][1];
			}
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, exchangeNames);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner = (Spinner) findViewById(R.id.entrust_spinner1);
			spinner.setAdapter(aa);
			spinner.setSelection(selection);
			spinner.setFocusable(false);
			Button button = (Button) findViewById(R.id.entrust_btn);
			button.setOnClickListener(new ThreeEntrustOrderClickListener(this));
			codeEdit = (EditText) findViewById(R.id.entrust_et1);
			priceEdit = (EditText) findViewById(R.id.entrust_et2);
			quantityEdit = (EditText) findViewById(R.id.entrust_et3);
			totalEdit = (EditText) findViewById(R.id.entrust_et4);
			extraEdit = (EditText) findViewById(R.id.entrust_et5);
			refEdit = (EditText) findViewById(R.id.entrust_et6);
			bidView = (TextView) findViewById(R.id.entrust_tx12);
			askView = (TextView) findViewById(R.id.entrust_tx14);
			highLimitView = (TextView) findViewById(R.id.entrust_tx16);
			lowLimitView = (TextView) findViewById(R.id.entrust_tx18);
			nameView = (TextView) findViewById(R.id.entrust_tx2);
			// Limits the code to six characters, the length that showHint type 1 asks for.
			codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			// Fills the inputs that exist only for types 4 and 5 from the "xiwei" and "xuhao"
			// extras.
			extraEdit.setText(xiwei);
			refEdit.setText(xuhao);
			totalEdit.setFocusable(false);
			bidView.setFocusable(false);
			askView.setFocusable(false);
			// The code is filled in before the watcher is attached, so this setText does not
			// trigger the watcher, and the quote is requested directly instead.
			if (code != null) {
				codeEdit.setText(code);
				stockCode = code;
				sendQueryRequest();
			}
			codeEdit.addTextChangedListener(new ThreeEntrustCodeWatcher(this));
		} else {
			// In this layout extraEdit shows the available quantity and is read-only; totalEdit is
			// hidden but still gets filled from the quote.
			setContentView(R.layout.trade_entrust_three);
			TextView entrustTx3 = (TextView) findViewById(R.id.entrust_tx3);
			TextView entrustTx4 = (TextView) findViewById(R.id.entrust_tx4);
			TextView entrustTx6 = (TextView) findViewById(R.id.entrust_tx6);
			nameView = (TextView) findViewById(R.id.entrust_tx2);
			entrustTx3.setText(strBuy + "价格");
			entrustTx4.setText(strBuy + "数量");
			entrustTx6.setText(strKemai + "数量");
			int selection = 0;
			String[] exchangeNames = new String[TradeDict.shareholderRows.length];
			for (int i = 0; i < exchangeNames.length; i++) {
				if (TradeDict.shareholderRows[i][0].equals("2")) {
					selection = i;
				}
				exchangeNames[i] = TradeDict.shareholderRows[i][1];
			}
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, exchangeNames);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner = (Spinner) findViewById(R.id.entrust_spinner1);
			spinner.setAdapter(aa);
			spinner.setSelection(selection);
			spinner.setFocusable(false);
			Button button = (Button) findViewById(R.id.entrust_btn);
			button.setOnClickListener(new ThreeEntrustOrderButtonListener(this));
			codeEdit = (EditText) findViewById(R.id.entrust_et1);
			priceEdit = (EditText) findViewById(R.id.entrust_et2);
			quantityEdit = (EditText) findViewById(R.id.entrust_et3);
			totalEdit = (EditText) findViewById(R.id.entrust_et4);
			extraEdit = (EditText) findViewById(R.id.entrust_et5);
			bidView = (TextView) findViewById(R.id.entrust_tx12);
			askView = (TextView) findViewById(R.id.entrust_tx14);
			highLimitView = (TextView) findViewById(R.id.entrust_tx16);
			lowLimitView = (TextView) findViewById(R.id.entrust_tx18);
			codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			totalEdit.setFocusable(false);
			extraEdit.setFocusable(false);
			bidView.setFocusable(false);
			askView.setFocusable(false);
			totalEdit.setVisibility(View.GONE);
			if (code != null) {
				codeEdit.setText(code);
				stockCode = code;
				sendQueryRequest();
			}
			codeEdit.addTextChangedListener(new ThreeEntrustNameWatcher(this));
			// The price focus and text listeners are attached only in this layout.
			priceEdit
					.setOnFocusChangeListener(new ThreeEntrustFocusListener(this));
			priceEdit.addTextChangedListener(new ThreeEntrustEditWatcher(this));

		}

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		int headerIndex = screenType;
		if (headerIndex >= 0 && headerIndex < header.length) {
			String title = header[headerIndex];
			titleBar.setTitle(title);
		}

	}

	@Override
	public final void onOptionItem(int index) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		// Cleared before handling, so a later network failure no longer reports this request.
		requestIndex = -1;
		TradePacket2[] packets = response.getTradePackets();
		// A null packet list with code 4 means the order's outcome is unknown, so the user is told
		// to check today's orders.
		if (packets == null) {
			if (response.getCode() == 4) {
				String message = "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。";
				showAlertDialog(message);
			}
		} else {
			TradePacket to = TradePacket.parse(packets[0].getData());
			// Types 4/5 handle the same codes as the others, but their code-3 quantity goes into
			// totalEdit rather than extraEdit, and no price is put into totalEdit.
			if (screenType == 4 || screenType == 5) {
				if (response.getCode() == 2) {
					if (!to.isSuccess()) {
						showAlertDialog(to.getMessage());
					}
					if (to.getRowCount() != 0) {
						String s1 = to.getString(0, "1021");
						int aLen = TradeDict.shareholderRows.length;
						// Every row whose first entry matches field 1021 is selected in turn, so
						// the last match wins, unless a match whose third entry is "1" comes first
						// and stops the loop.
						for (int i = 0; i < aLen; i++) {
							if (TradeDict.shareholderRows[i][0].equals(s1)) {
								String s = TradeDict.shareholderRows[i][2];
								if (s != null && s.equals("1")) {
									spinner.setSelection(i);
									break;
								}
								spinner.setSelection(i);
							}
						}

						// A non-empty "saccount" extra overrides that choice with the row whose
						// display name equals it.
						if (account != null && !account.equals("")) {
							for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
								if (account.equals(TradeDict.shareholderRows[i][1])) {
									spinner.setSelection(i);
									break;
								}
							}
						}

						holderNo = to.getString(0, "1003");

						String bidPrice = to.getString(0, "1172");
						// Each of the four price values is shown only when it parses above zero;
						// otherwise its view is blanked.
						if (bidPrice != null && DrawUtils.parseDouble(bidPrice) > 0) {
							bidView.setText(bidPrice);
						} else {
							bidView.setText("");
						}
						bidView.setTextColor(Color.RED);

						String askPrice = to.getString(0, "1173");
						if (askPrice != null && DrawUtils.parseDouble(askPrice) > 0) {
							askView.setText(askPrice);
						} else {
							askView.setText("");
						}
						askView.setTextColor(Color.GREEN);

						String highLimit = to.getString(0, "1156");
						if (highLimit != null && DrawUtils.parseDouble(highLimit) > 0) {
							highLimitView.setText(highLimit);
						} else {
							highLimitView.setText("");
						}
						highLimitView.setTextColor(Color.RED);

						String lowLimit = to.getString(0, "1167");
						if (lowLimit != null && DrawUtils.parseDouble(lowLimit) > 0) {
							lowLimitView.setText(lowLimit);
						} else {
							lowLimitView.setText("");
						}
						lowLimitView.setTextColor(Color.GREEN);

						String nowPrice = to.getString(0, "1181");
						String price = to.getString(0, "1178");
						// Combines field 1181 with field 1178 through the TradeDict helpers to get
						// the starting price.
						nowPrice = TradeDict.formatPrice(TradeDict.trimZeros(TradeDict.formatPrice(
								nowPrice, price)), TradeDict.trimZeros(price));
						// A buy replaces that price with a positive value from 1167, and a sell
						// with a positive value from 1156. For example, a buy with 1167 "9.50"
						// starts at "9.50".
						if (screenType == 0 || screenType == 2 || screenType == 4) {
							if (lowLimit != null && DrawUtils.parseDouble(lowLimit) > 0) {
								nowPrice = lowLimit;
							}
						} else {
							if (highLimit != null && DrawUtils.parseDouble(highLimit) > 0) {
								nowPrice = highLimit;
							}
						}
						color = Color.BLACK;
						// A "price" extra, when present, overrides every price taken from the
						// quote; the result is formatted with the pattern "0.00".
						if (this.price != null) {
							priceText = this.price;
						} else {
							priceText = nowPrice;
						}
						priceText = DrawUtils.formatDecimalString(priceText, "0.00");
						nameView.setText(to.getString(0, "1037"));
						quoteLoaded = true;

						// Skipped while priceEdited is true, so a typed price survives a refreshed
						// quote.
						if (!priceEdited) {
							priceEdit.setText(priceText);
						}
						querying = false;

					}
				} else if (response.getCode() == 3) {
					// An empty reply shows "0" as the quantity.
					if (to.getRowCount() == 0) {
						totalEdit.setText("0");
					} else {
						totalEdit.setText(to.getString(0, "1061"));
					}
					querying = false;
				} else if (response.getCode() == 4) {
					clearInputs();
					// Success appends field 1042 to the submitted message; failure shows the
					// server's message.
					if (to.isSuccess()) {
						String strMessage = "　　委托请求提交成功。合同号为：";
						String amount = to.getString(0, "1042");
						strMessage = strMessage + amount;
						showWarnDialog(strMessage);
					}else{
						showAlertDialog(to.getMessage());
					}
				}
			} else if (response.getCode() == 2) {
				if (!to.isSuccess()) {
					showAlertDialog(to.getMessage());
				}
				if (to.getRowCount() != 0) {
					String s1 = to.getString(0, "1021");
					// Moves the spinner only when the current row's first entry differs from 1021,
					// and here the first matching row wins, unlike in the 4/5 branch.
					if (TradeDict.shareholderRows.length > 0
							&& !s1.equals(TradeDict.shareholderRows[(int) spinner.getSelectedItemId()][0])) {
						for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
							if (s1.equals(TradeDict.shareholderRows[i][0])) {
								spinner.setSelection(i);
								break;
							}
						}
					}
					if (account != null && !account.equals("")) {
						for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
							if (account.equals(TradeDict.shareholderRows[i][1])) {
								spinner.setSelection(i);
								break;
							}
						}
					}
					holderNo = to.getString(0, "1003");

					String bidPrice = to.getString(0, "1172");
					if (bidPrice != null && DrawUtils.parseDouble(bidPrice) > 0) {
						bidView.setText(bidPrice);
					} else {
						bidView.setText("");
					}
					bidView.setTextColor(Color.RED);

					String askPrice = to.getString(0, "1173");
					if (askPrice != null && DrawUtils.parseDouble(askPrice) > 0) {
						askView.setText(askPrice);
					} else {
						askView.setText("");
					}
					askView.setTextColor(Color.GREEN);

					String highLimit = to.getString(0, "1156");
					if (highLimit != null && DrawUtils.parseDouble(highLimit) > 0) {
						highLimitView.setText(highLimit);
					} else {
						highLimitView.setText("");
					}
					highLimitView.setTextColor(Color.RED);

					String lowLimit = to.getString(0, "1167");
					if (lowLimit != null && DrawUtils.parseDouble(lowLimit) > 0) {
						lowLimitView.setText(lowLimit);
					} else {
						lowLimitView.setText("");
					}
					lowLimitView.setTextColor(Color.GREEN);

					String nowPrice = to.getString(0, "1181");
					String price = to.getString(0, "1178");
					nowPrice = TradeDict.formatPrice(TradeDict.trimZeros(TradeDict.formatPrice(nowPrice,
							price)), TradeDict.trimZeros(price));
					if (screenType == 0 || screenType == 2 || screenType == 4) {
						if (lowLimit != null && DrawUtils.parseDouble(lowLimit) > 0) {
							nowPrice = lowLimit;
						}
					} else {
						if (highLimit != null && DrawUtils.parseDouble(highLimit) > 0) {
							nowPrice = highLimit;
						}
					}

					color = Color.BLACK;
					if (this.price != null) {
						priceText = this.price;
					} else {
						priceText = nowPrice;
					}
					priceText = DrawUtils.formatDecimalString(priceText, "0.00");

					nameView.setText(to.getString(0, "1037"));
					// Writes the price, cut to 3 decimals through truncateDecimals, into the
					// hidden totalEdit.
					totalEdit.setText(TradeDict.truncateDecimals(nowPrice, 3));
					totalEdit.setTextColor(color);
					quoteLoaded = true;
					if (!priceEdited) {
						priceEdit.setText(priceText);
					}
					querying = false;

				}
			} else if (response.getCode() == 3) {
				if (to.getRowCount() == 0) {
					extraEdit.setText("0");
				} else {
					extraEdit.setText(to.getString(0, "1061"));
				}
				querying = false;
			} else if (response.getCode() == 4) {
				clearInputs();
				if (to.isSuccess()) {
					String strMessage = "　　委托请求提交成功。合同号为：";
					String amount = to.getString(0, "1042");
					strMessage = strMessage + amount;
					showWarnDialog(strMessage);
				}else{
					showAlertDialog(to.getMessage());
				}
			}
		}
	}

	@Override
	public final void initData() {
		// Runs only after a quote. Buys query function 11110 with priceText, while sells query
		// "11146" with requestIndex still set to 11110, so a network failure shows the same
		// message for both.
		if (quoteLoaded) {
			requestIndex = 11110;
			selectedPair = getSelectedPair();
			TradePacket ti;
			if (screenType == 0 || screenType == 2 || screenType == 4) {
				ti = TradeDict.buildQuery(String.valueOf(requestIndex))
						.put("1026", String.valueOf(screenType + 64))
						.put("1021", selectedPair[0])
						.put("1019", selectedPair[1])
						.put("1003", holderNo != null ? holderNo : "0")
						.put("1036", stockCode)
						.put("1041", priceText)
						.put("1078", "0")
						.put("1247", "0");
			} else {
				ti = TradeDict.buildQuery("11146")
						.put("1026", String.valueOf(screenType + 64))
						.put("1019", selectedPair[1])
						.put("1036", stockCode)
						.put("1206", "0")
						.put("1277", "1");
			}
			TradePacket2 rp = new TradePacket2(ti.toBytes());
			sendRequestWithDialog(new RequestPacket(new TradePacket2[] { rp },
					21000, screenId), 3);
			// Cleared so that later calls send nothing until the next quote arrives.
			quoteLoaded = false;
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
		// Only the query functions 11110 and 11102 and order 12072 produce a message; -1 and any
		// other value stay silent.
		switch (requestIndex) {
		case 11110:
		case 11102:
			showErrorOnUi("网络中断，请设置网络连接");
			break;
		case 12072:
			showErrorOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
		}
		requestIndex = -1;
	}

	/**
	 * Posts the message through runOnUiThread, so it is shown on the UI thread whichever thread
	 * calls this.
	 */
	private void showErrorOnUi(String message) {
		runOnUiThread(new ThreeEntrustMessageTask(this, message));
	}

	/**
	 * Despite its name, this sends the same buy-style follow-up query as initData under tag 3,
	 * with msg as the price in field 1041 and no quoteLoaded check.
	 */
	public final void showMessageDialog(String msg) {
		requestIndex = 11110;
		selectedPair = getSelectedPair();
		TradePacket ti;
		ti = TradeDict.buildQuery(String.valueOf(requestIndex))
				.put("1026", String.valueOf(screenType + 64))
				.put("1021", selectedPair[0])
				.put("1019", selectedPair[1])
				.put("1003", holderNo != null ? holderNo : "0")
				.put("1036", stockCode)
				.put("1041", msg)
				.put("1078", "0")
				.put("1247", "0");
		TradePacket2 rp = new TradePacket2(ti.toBytes());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { rp },
				21000, screenId), 3);
	}

	/**
	 * Price last derived from a quote or the "price" extra; initData sends it in field 1041.
	 */
	private String priceText = "";

	/**
	 * Type 0 reports missing fields, type 1 a short code, and any other value the submitting
	 * notice; each is a short toast centered on screen.
	 */
	public final void showHint(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this,
					"　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 1) {
			Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast
					.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While an order is outstanding, back shows a reminder and returns false instead of
			// leaving the screen.
			if (requestIndex == 12072) {
				String strMessage = "委托请求已发送，请查看转账查询，确认是否成功提交 ";
				showWarnDialog(strMessage);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event); // 父类的函数不能丢

	}
}
