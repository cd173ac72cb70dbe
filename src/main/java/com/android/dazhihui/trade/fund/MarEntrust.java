/*
 * Runs an order-entry screen for several trading modes, with the mode chosen by the integer extra
 * margin_trading_mark. initLayout binds the views and listeners, starts a MarEntrustRefreshThread
 * and, when a stock code was passed in, queries its quote at once. initData checks flags on that
 * thread and sends fresh quote and max-quantity queries. Each request is built with
 * TradeDict.buildQuery and sent as a RequestPacket. onPacketReceived tells replies apart by their
 * function id, which is the request id plus one. lastPacketId holds the request still waiting for
 * a reply, so that network failures and the back key can react to it, and each reply resets it to
 * -1.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * The screen class: marginMark picks the request codes, the field sets and the labels that every
 * request builder and reply handler below uses.
 */
public class MarEntrust extends WindowsManager 
{
	/**
	 * The latest, previous, rise-limit and drop-limit prices, filled and coloured from the quote
	 * reply in onPacketReceived.
	 */
	TextView priceNowText;
	TextView priceBeforeText;
	TextView priceRiseText;
	TextView priceDropText;
	
	/**
	 * Five price levels and five quantity levels on each side of the order book, written only by
	 * the quote reply and emptied by clear and clearExceptCode.
	 */
	TextView buy01PriceText;
	TextView buy02PriceText;
	TextView buy03PriceText;
	TextView buy04PriceText;
	TextView buy05PriceText;
	TextView sell01PriceText;
	TextView sell02PriceText;
	TextView sell03PriceText;
	TextView sell04PriceText;
	TextView sell05PriceText;
	TextView buy01NumText;
	TextView buy02NumText;
	TextView buy03NumText;
	TextView buy04NumText;
	TextView buy05NumText;
	TextView sell01NumText;
	TextView sell02NumText;
	TextView sell03NumText;
	TextView sell04NumText;
	TextView sell05NumText;
	/**
	 * canNumValueText shows the maximum quantity from the max-quantity reply; alsoValueText is
	 * visible only in modes 302, 305 and 306.
	 */
	TextView canNumValueText;
	TextView alsoValueText;
	private TextView alsoText;
	TextView stockNameText;
	EditText stockCodeEdit;
	EditText stockPriceEdit;
	EditText operateNumEdit;
	private TextView canMoneyValueText;
	private CustomTitle titleBar;
	private Spinner accountSpinner;
	private ImageView numPlusBtn;
	private ImageView numAddBtn;
	private ImageView pricePlusBtn;
	private ImageView priceAddBtn;
	
	/**
	 * Read once in initLayout from the intent extra; every switch in this class branches on it.
	 */
	int marginMark;
	int statusCode;
	/**
	 * Copied from stockCodeEdit before most requests, and queryStock sends this field rather than
	 * the edit box.
	 */
	String stockCode = "";
	// 颜色.
	private int priceColor = -1;
	// 最近价格.
	private String lastPrice = "";
	// 传入的股票代码和股东账号.
	private String scode = null;
	/**
	 * When not empty, this account number overrides the spinner choice after each quote reply by
	 * matching column 1 of TradeDict.shareholderRows.
	 */
	private String sholder = null;

	/**
	 * Snapshots of the price and quantity boxes, refreshed at the start of showConfirmDialog,
	 * submitEntrust and requestMaxBuyAmount.
	 */
	String priceText;
	String quantityText;
	
	/**
	 * The price box is auto-filled from a quote reply only while this is false and autoFillCount
	 * is 0.
	 */
	boolean priceFilled = false;
	
	/**
	 * When set, the next initData call sends one max-quantity query and then clears it.
	 */
	boolean flag = false;
	
	/**
	 * Set to true once an available-funds value has been parsed into canMoney.
	 */
	private boolean balanceLoad = false;
	double canMoney = 0;
	
	/**
	 * The shareholder row captured by the last requestMaxBuyAmount call; index 0 is sent as 1021
	 * and index 1 as 1019. submitEntrust reads it without refreshing it, so it must have been set
	 * first.
	 */
	String[] selectedAccountInfo;
	/**
	 * Taken from field 1003 of the quote reply and sent only in the mode 101 max-quantity query,
	 * with "0" used while it is null.
	 */
	String accountCode;
	
	/**
	 * Both labels come from MarginArrays.getLabels in initLayout. priceLabel also sets the button
	 * text and the dialog wording, and it decides which book side the auto-fill uses.
	 */
	String priceLabel = "";
	String quantityLabel = "";
	
	// 上次请求.
	private int lastPacketId = -1;
	/**
	 * Price precision from field 3801 of the decoded reply header. It falls back to 2 when that
	 * field does not parse.
	 */
	int decimalDigits = 2;
	
	/**
	 * Appended to the confirmation message only when marginMark is 304.
	 */
	public final String riskNotice = "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
	/**
	 * Goes up after each auto-fill, and auto-fill runs only while it is 0, so a later quote reply
	 * does not overwrite the user's price.
	 */
	int autoFillCount = 0;
	int accountIndex;
	/**
	 * Set by releaseResources.
	 */
	boolean destroyed = false;
	
	/**
	 * initData reads and resets its amountDue, amountTicks, quoteDue, quoteTicks and running
	 * fields. releaseResources drops the reference, and that stops initData from acting on it.
	 */
	MarEntrustRefreshThread refreshThread;
	
	
	/**
	 * Empties every input and quote display, including the code box. It is called right after an
	 * order is sent and again when the order reply comes back.
	 */
	final void clear() {
		// 清空股票代码.
		stockCodeEdit.setText("");
		stockNameText.setText("");
		// 清空买入/卖出价格.
		stockPriceEdit.setText("");
		// 清除数量.
		operateNumEdit.setText("");
		// 清空最大数量.
		canNumValueText.setText("");
		alsoValueText.setText("");
		// 最新价格,昨收,涨停,跌停 在UI层清空.
		priceNowText.setText("");
		priceBeforeText.setText("");
		priceRiseText.setText("");
		priceDropText.setText("");
		// 盘口数据.
		buy01PriceText.setText("");
		sell01PriceText.setText("");
		buy02PriceText.setText("");
		sell02PriceText.setText("");
		buy03PriceText.setText("");
		sell03PriceText.setText("");
		buy04PriceText.setText("");
		sell04PriceText.setText("");
		buy05PriceText.setText("");
		sell05PriceText.setText("");
		buy01NumText.setText("");
		buy02NumText.setText("");
		buy03NumText.setText("");
		buy04NumText.setText("");
		buy05NumText.setText("");
		sell01NumText.setText("");
		sell02NumText.setText("");
		sell03NumText.setText("");
		sell04NumText.setText("");
		sell05NumText.setText("");
	}
	
	// 清空除股票代码以外的内容.
	final void clearExceptCode() {
		// Empties the same fields as clear except stockCodeEdit, so the typed code stays in the
		// box.
		stockNameText.setText("");
		stockPriceEdit.setText("");
		operateNumEdit.setText("");
		canNumValueText.setText("");
		alsoValueText.setText("");
		priceNowText.setText("");
		priceBeforeText.setText("");
		priceRiseText.setText("");
		priceDropText.setText("");
		buy01PriceText.setText("");
		sell01PriceText.setText("");
		buy02PriceText.setText("");
		sell02PriceText.setText("");
		buy03PriceText.setText("");
		sell03PriceText.setText("");
		buy04PriceText.setText("");
		sell04PriceText.setText("");
		buy05PriceText.setText("");
		sell05PriceText.setText("");
		buy01NumText.setText("");
		buy02NumText.setText("");
		buy03NumText.setText("");
		buy04NumText.setText("");
		buy05NumText.setText("");
		sell01NumText.setText("");
		sell02NumText.setText("");
		sell03NumText.setText("");
		sell04NumText.setText("");
		sell05NumText.setText("");
	}
	
	final String[] getSelectedAccount() {
		// An ArrayAdapter gives each item's position as its id, so this is the row index. For
		// example, picking the second account gives 1 and so TradeDict.shareholderRows[1].
		int i = (int) accountSpinner.getSelectedItemId();
		// With no shareholder rows, three empty strings are returned, so callers can still read
		// indexes 0, 1 and 2.
		String[] account = TradeDict.shareholderRows.length == 0 ? new String[]{"", "", ""} : TradeDict.shareholderRows[i];
		return account;
	}
	
	/**
	 * Asks the server for the maximum order quantity at the current code and price. The reply
	 * fills canNumValueText, and in some modes alsoValueText.
	 */
	final void requestMaxBuyAmount() {
		// Set before the early return, so even modes 201 and 202 leave 11110 as the pending
		// request.
		lastPacketId = 11110;
		// Modes 201 and 202 send no max-quantity query.
		if (201 == marginMark || 202 == marginMark)
			return;
		selectedAccountInfo = getSelectedAccount();
		stockCode = stockCodeEdit.getText().toString();
		priceText = stockPriceEdit.getText().toString();
		TradePacket request = null;
		int packetId = 21000;
		// Mode 101 uses function 11110 and mode 102 uses 12130. Modes 301 to 306 all use 12124 and
		// differ only in the 1026 value: 301→1, 304→2, 302→3, 305→4, 303→5, 306→6. submitEntrust
		// repeats this mapping for function 12026.
		switch (marginMark) {
		case 101: {
			request = TradeDict.buildQuery("11110").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).
								put("1003", accountCode==null ? "0" : accountCode).put("1036", stockCode).put("1041", priceText).
								put("1078", "0").put("1247", "0").put("1552", "1");
			break;
		}
		case 102: {
			request = TradeDict.buildQuery("12130").put("1019", selectedAccountInfo[1]).
								put("1036", stockCode).put("1206", "0").put("1277", "1").put("1552", "1").put("1026", "2");
			break;
		}
		case 301: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).
								put("1026", "1").put("1552", "1");
			break;
		}
		case 302: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).
								put("1026", "3").put("1552", "1");
			
			break;
		}
		case 303: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").
								put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).put("1026", "5").
								put("1552", "1");
			break;
		}
		case 304: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").
								put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).put("1026", "2").
								put("1552", "1");
			break;
			
		}
		case 305: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").
								put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).put("1026", "4").
								put("1552", "1");
			break;
			
		}
		case 306: {
			stockCode = stockCodeEdit.getText().toString();
			priceText = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12124").
								put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1036", stockCode).put("1041", priceText).put("1026", "6").
								put("1552", "1");
			break;
			
		}
		}
		// The single request is wrapped in a one-element array; the reply is recognised by its
		// function id plus one, for example 11110 comes back as 11111.
		TradePacket2[] requests = {new TradePacket2(request.toBytes())};
		RequestPacket packet = new RequestPacket(requests, packetId, screenId);
		sendRequestWithOptionalDialog(false, packet, 3);
	}
	
	/**
	 * Only shows a Toast. It returns nothing, so submitEntrust goes on building and sending the
	 * request either way.
	 */
	private void validateInput() {
		switch(marginMark) {
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302:
		case 304:
		case 305: {
			// The first message appears only when the code, quantity and price are all empty; if
			// any of them is filled, the code length is checked instead.
			if("".equals(stockCode) && "".equals(quantityText) && "".equals(priceText)) {
				Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// For example, a five-character code such as "60000" gives the six-digit message.
			if (6 != stockCode.length())
				Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}
	
	/**
	 * Turns a request function id into the id its reply carries, for example "11102" gives
	 * "11103". A value that does not parse is logged and returned as it was.
	 */
	private static String nextQueryCode(String code) {
		try {
			code = String.valueOf(Integer.parseInt(code) + 1);
		} catch (Exception e) {
			Log.e("MarEntrust", e.toString());
		}
		return code;
	}
	
	final void showAlert(int type) {
		// Type 0 shows the all-fields-required message, and any other type shows the six-digit
		// message.
		showAlertDialog(type == 0 ? "　　股票代码、价格、数量都必须填写。" : "　　股票代码须为完整 6 位。");
	}

	private void showMessageOnUi(String message) {
		// Goes through runOnUiThread, so it can be called from any thread.
		runOnUiThread(new MarEntrustShowMessageTask(this, message));
	}
	
	// 弹出委托确认框.
	final void showConfirmDialog() {
		// Reads all three boxes again so the dialog shows exactly what is on screen.
		stockCode = stockCodeEdit.getText().toString();
		priceText = stockPriceEdit.getText().toString();
		quantityText = operateNumEdit.getText().toString();
		String message = "证券代码:" + stockCode + "\n";
		message = message + "证券名称:" + stockNameText.getText().toString() + "\n";
		message = message + priceLabel + "价格:" + priceText + "\n";
		message = message + priceLabel + "数量:" + quantityText + "\n\n";
		StringBuffer warning = new StringBuffer("\t\t");
		String priceInput = stockPriceEdit.getText().toString();
		String quantityInput = operateNumEdit.getText().toString();
		String maxQuantityInput = canNumValueText.getText().toString();
		String risePriceInput = priceRiseText.getText().toString();
		String dropPriceInput = priceDropText.getText().toString();
		// Any empty box stays 0, so with empty limit texts risePrice is 0 and any positive price
		// gets the above-limit warning.
		double price = 0;
		double quantity = 0;
		double maxQuantity = 0;
		double risePrice = 0;
		double dropPrice = 0;
		if (!priceInput.equals(""))
			price = DrawUtils.parseDouble(priceInput);
		if (!quantityInput.equals(""))
			quantity = DrawUtils.parseDouble(quantityInput);
		if (!maxQuantityInput.equals(""))
			maxQuantity = DrawUtils.parseDouble(maxQuantityInput);
		if (!risePriceInput.equals(""))
			risePrice = DrawUtils.parseDouble(risePriceInput);
		if (!dropPriceInput.equals(""))
			dropPrice = DrawUtils.parseDouble(dropPriceInput);
		boolean warned = false;
		// For example, a price of 10.50 against a rise limit of 10.00 adds the above-limit line;
		// price and limit values that are equal add nothing.
		if (price > risePrice) {
			warning.append(priceLabel + "的价格高于涨停价，\n");
			warned = true;
		}
		if (price < dropPrice) {
			warning.append(priceLabel + "的价格低于跌停价，\n");
			warned = true;
		}
		// The quantity is compared with the displayed maximum, which is 0 until the max-quantity
		// reply has filled canNumValueText.
		if (quantity > maxQuantity) {
			warning.append(priceLabel + "的数量大于最大" + quantityLabel + "，\n");
			warned = true;
		}
		// The closing sentence is added only after at least one warning line.
		if (warned)
			warning.append("交易可能不会成功。");
		message = message + warning.toString();
		if (marginMark == 304)
			message = message + riskNotice;
		// The dialog's buttons are handled by MarEntrustConfirmListener and
		// MarEntrustCancelListener, which are given this screen.
		new AlertDialog.Builder(this).setTitle("您确认" + priceLabel + "吗？").setMessage(message)
				.setPositiveButton(R.string.confirm, new MarEntrustConfirmListener(this))
				.setNegativeButton(R.string.cancel, new MarEntrustCancelListener(this)).show();
	}
	
	/**
	 * Sends the quote query for the stockCode field, so callers must set that field first, as
	 * initLayout does. The reply is handled under function id 11103.
	 */
	public final void queryStock()
	{
		// 设置请求.
		lastPacketId = 11102;
		TradePacket request = TradeDict.buildQuery("11102").put("1003", "0").put("1036", stockCode);
		TradePacket2[] requests = {new TradePacket2(request.toBytes())};
		RequestPacket packet = new RequestPacket(requests, 21000, screenId);
		sendRequestWithOptionalDialog(false, packet, 2);
	}
	
	/**
	 * Sends the same quote query as queryStock, but takes the code straight from the edit box,
	 * only when it has exactly 6 characters, and leaves the stockCode field unchanged.
	 */
	public final void requestStockInfoIfValid() {
		String code = stockCodeEdit.getText().toString();
		if (code.length() == 6) {
			// 设置请求.
			lastPacketId = 11102;
			TradePacket request = TradeDict.buildQuery("11102").put("1003", "0").put("1036", code);
			TradePacket2[] requests = {new TradePacket2(request.toBytes())};
			RequestPacket packet = new RequestPacket(requests, 21000, screenId);
			sendRequestWithOptionalDialog(false, packet, 2);
		}
	}
	
	/**
	 * Builds and sends the order for the current mode, using selectedAccountInfo from the last
	 * max-quantity query.
	 */
	public final void submitEntrust() {
		// 设置请求.
		lastPacketId = 11116;
		stockCode = stockCodeEdit.getText().toString();
		priceText = stockPriceEdit.getText().toString();
		quantityText = operateNumEdit.getText().toString();
		TradePacket request = null;
		// Modes 101 and 102 use 12134 with 1026 set to 0 or 1. Modes 201 and 202 use 12150 with
		// 1026 set to 1 or 2 and send no price. Modes 301 to 306 use 12026 with the same 1026
		// mapping as requestMaxBuyAmount.
		switch (marginMark) {
		case 101: {
			validateInput();
			request = TradeDict.buildQuery("12134").put("1026", "0").put("1019", selectedAccountInfo[1]).
								put("1003", "").put("1036", stockCode).put("1041", priceText).put("1040", quantityText).
								put("1021", selectedAccountInfo[0]);
			break;
		}
		case 102: {
			validateInput();
			request = TradeDict.buildQuery("12134").put("1026", "1").put("1019", selectedAccountInfo[1]).
								put("1003", "").put("1036", stockCode).put("1041", priceText).put("1040", quantityText).
								put("1021", selectedAccountInfo[0]);
			break;
		}
		case 201: {
			validateInput();
			request = TradeDict.buildQuery("12150").put("1026", "1").put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).
								put("1003", "").put("1036", stockCode).put("1040", quantityText);
			break;
		}
		case 202: {
			validateInput();
			request = TradeDict.buildQuery("12150").put("1026", "2").put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).
								put("1003", "").put("1036", stockCode).put("1040", quantityText);
			break;
		}
		case 301: {
			validateInput();
			request = TradeDict.buildQuery("12026").put("1026", "1").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).put("1003", "").put("1036", stockCode).put("1041", priceText).
								put("1040", quantityText);
			break;
		}
		case 302: {
			validateInput();
			request = TradeDict.buildQuery("12026").put("1026", "3").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).put("1003", "").put("1036", stockCode).put("1041", priceText).
								put("1040", quantityText);
			break;
		}
		// Mode 303 skips validateInput. It reads the price into a local variable and adds 1028 and
		// 1558 as integer zeros.
		case 303: {
			String sellprice = stockPriceEdit.getText().toString();
			request = TradeDict.buildQuery("12026").put("1026", "5").put("1019", selectedAccountInfo[1]).
								put("1021", selectedAccountInfo[0]).put("1003", "").put("1036", stockCode).put("1041", sellprice).
								put("1040", quantityText).put("1028", 0).put("1558", 0);
			break;
		}
		case 304: {
			validateInput();
			request = TradeDict.buildQuery("12026").put("1026", "2").put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1003", "").
								put("1036", stockCode).put("1041", priceText).put("1040", quantityText);
			break;
		}
		case 305: {
			validateInput();
			request = TradeDict.buildQuery("12026").put("1026", "4").put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1003", "").
								put("1036", stockCode).put("1041", priceText).put("1040", quantityText);
			break;
		}
		// Mode 306 skips validateInput and always sends price "0" whatever the box holds.
		case 306: {
			request = TradeDict.buildQuery("12026").put("1026", "6").put("1019", selectedAccountInfo[1]).put("1021", selectedAccountInfo[0]).put("1003", "").
								put("1036", stockCode).put("1041", "0").put("1040", quantityText).put("1558", 0);
			break;
		}
		}
		TradePacket2[] requests = {new TradePacket2(request.toBytes())};
		RequestPacket packet = new RequestPacket(requests, 21000, screenId);
		// The form is cleared as soon as the request is handed off, before any reply; the reply
		// handler clears it again.
		sendRequestWithDialog(packet, 4);
		clear();
	}
	
	// 初始化view.
	@Override
	public final void initLayout()
	{
		// 启动刷新线程.
        refreshThread = new MarEntrustRefreshThread(this);
        if (!refreshThread.running)
        	refreshThread.start();
        
        // getIntent().getExtras() must not be null here, because scode, saccount and the mode are
        // all read from it.
        Bundle bundle = getIntent().getExtras();
        scode = bundle.getString("scode");
        sholder = bundle.getString("saccount");
        
        // 布局.
        setContentView(R.layout.trade_entrust);
        // 标题.
        titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
        
        // The mode decides the title and the two labels; labels[0] becomes priceLabel and
        // labels[1] becomes quantityLabel.
        marginMark = bundle.getInt("margin_trading_mark");
        String title = MarginArrays.getTitle(marginMark);
        titleBar.setTitle(title);
        String[] labels = MarginArrays.getLabels(marginMark);
        priceLabel = labels[0];
        quantityLabel = labels[1];
        
        // 公共.
        TextView stockPriceLabel = (TextView)findViewById(R.id.stock_price_text);
        TextView stockNumText = (TextView)findViewById(R.id.operate_num_text);
        TextView canNumText = (TextView)findViewById(R.id.can_num_text);
        alsoText = (TextView) findViewById(R.id.also_text);
        stockNameText = (TextView)findViewById(R.id.stock_name_text);
        stockPriceLabel.setText(priceLabel + "价格");
        stockNumText.setText(priceLabel + "数量");
        
        StringBuilder buffer = new StringBuilder();
        // Only modes 101, 102, 301 and 304 add the quantity suffix; the other modes show
        // quantityLabel followed by a colon.
        switch (marginMark) {
        case 101:
        case 102:
        case 301:
        case 304: {
        	buffer.append("数量");
        	break;
        }
        }
        String temp = buffer.toString();
        canNumText.setText(quantityLabel + temp + ":");
        
        // 账户select初始化.
        String[] accounts=new String[TradeDict.shareholderRows.length]; 
        for(int i=0;i<accounts.length;i++){
        	accounts[i]=TradeDict.shareholderRows[i][1];
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,accounts);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        
        accountSpinner = (Spinner)findViewById(R.id.account_spinner1);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new MarEntrustSpinnerListener(this));
        // 交易按钮.
        Button tradeBtn = (Button)findViewById(R.id.operate_btn);
        if(priceLabel!=null)
        	tradeBtn.setText(priceLabel);
        tradeBtn.setOnClickListener(new MarEntrustSubmitListener(this));
        // 输入框.
        stockCodeEdit = (EditText)findViewById(R.id.stock_code_et);
        stockPriceEdit = (EditText)findViewById(R.id.stock_price_et);
        operateNumEdit = (EditText)findViewById(R.id.stock_operate_et);
        // 最大数量.
        canNumValueText = (TextView)findViewById(R.id.can_num_value_text);
        alsoValueText = (TextView)findViewById(R.id.also_value_text);
        // 最新/昨收/涨停/跌停.
        priceNowText = (TextView)findViewById(R.id.price_now_text);
        priceBeforeText = (TextView)findViewById(R.id.price_before_text);
        priceRiseText = (TextView)findViewById(R.id.price_rise_text);
        priceDropText = (TextView)findViewById(R.id.price_drop_text);
        // 盘口数值.
        buy01PriceText = (TextView)findViewById(R.id.buy01_price_text);
        sell01PriceText = (TextView)findViewById(R.id.sell01_price_text);
        buy02PriceText = (TextView)findViewById(R.id.buy02_price_text);
        sell02PriceText = (TextView)findViewById(R.id.sell02_price_text);
        buy03PriceText = (TextView)findViewById(R.id.buy03_price_text);
        sell03PriceText = (TextView)findViewById(R.id.sell03_price_text);
        buy04PriceText = (TextView)findViewById(R.id.buy04_price_text);
        sell04PriceText = (TextView)findViewById(R.id.sell04_price_text);
        buy05PriceText = (TextView)findViewById(R.id.buy05_price_text);
        sell05PriceText = (TextView)findViewById(R.id.sell05_price_text);
        buy01NumText = (TextView)findViewById(R.id.buy01_num_text);
        buy02NumText = (TextView)findViewById(R.id.buy02_num_text);
        buy03NumText = (TextView)findViewById(R.id.buy03_num_text);
        buy04NumText = (TextView)findViewById(R.id.buy04_num_text);
        buy05NumText = (TextView)findViewById(R.id.buy05_num_text);
        sell01NumText = (TextView)findViewById(R.id.sell01_num_text);
        sell02NumText = (TextView)findViewById(R.id.sell02_num_text);
        sell03NumText = (TextView)findViewById(R.id.sell03_num_text);
        sell04NumText = (TextView)findViewById(R.id.sell04_num_text);
        sell05NumText = (TextView)findViewById(R.id.sell05_num_text);
        // 可用资金.
        canMoneyValueText = (TextView)findViewById(R.id.can_money_value_text);
        // 增加、减少.
        numPlusBtn = (ImageView)findViewById(R.id.num_plus_btn);
        numAddBtn = (ImageView)findViewById(R.id.num_add_btn);
        pricePlusBtn = (ImageView)findViewById(R.id.price_plus_btn);
        priceAddBtn = (ImageView)findViewById(R.id.price_add_btn);
        // 清空.
        Button clearBtn = (Button)findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new MarEntrustActionListener(this));
        // 可用资金.
        TextView jexgStatic = (TextView)findViewById(R.id.tradebuy_tv4);
        // The available-funds value and its label are hidden, even though the funds reply still
        // writes into the value view.
        canMoneyValueText.setVisibility(View.GONE);
        jexgStatic.setVisibility(View.GONE);
        // 事件.
        numPlusBtn.setOnClickListener(new MarEntrustDecreaseHundredListener(this));
        numAddBtn.setOnClickListener(new MarEntrustIncreaseHundredListener(this));
        pricePlusBtn.setOnClickListener(new MarEntrustPriceDownListener(this));
        priceAddBtn.setOnClickListener(new MarEntrustPriceUpListener(this));
        stockPriceEdit.setOnEditorActionListener(new MarEntrustEditorActionListener(this));
        // Codes longer than 6 characters cannot be typed, which fits the length checks in the
        // validation and query methods.
        stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        priceRiseText.setFocusable(false);
        priceDropText.setFocusable(false);
        
        // The passed code is set before the text watchers are added at the next step, so this
        // setText does not fire them, and stockCode is assigned because queryStock reads it.
        if (scode != null) {
        	stockCodeEdit.setText(scode);
        	stockCode = scode;
        	queryStock();
        }
        stockCodeEdit.addTextChangedListener(new MarEntrustCodeWatcher(this));
        stockPriceEdit.addTextChangedListener(new MarEntrustTextWatcher(this));
        
        LinearLayout buy1 = (LinearLayout)findViewById(R.id.buy_1);
        LinearLayout buy2 = (LinearLayout)findViewById(R.id.buy_2);
        LinearLayout buy3 = (LinearLayout)findViewById(R.id.buy_3);
        LinearLayout buy4 = (LinearLayout)findViewById(R.id.buy_4);
        LinearLayout buy5 = (LinearLayout)findViewById(R.id.buy_5);
        LinearLayout sell1 = (LinearLayout)findViewById(R.id.sall_1);
        LinearLayout sell2 = (LinearLayout)findViewById(R.id.sall_2);
        LinearLayout sell3 = (LinearLayout)findViewById(R.id.sall_3);
        LinearLayout sell4 = (LinearLayout)findViewById(R.id.sall_4);
        LinearLayout sell5 = (LinearLayout)findViewById(R.id.sall_5);
        
        // One LayoutParams with half of AppGlobals.marginLeft as width is shared by the five buy
        // rows only; the sell rows keep their layout widths.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppGlobals.marginLeft / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        buy1.setLayoutParams(layoutParams);
        buy2.setLayoutParams(layoutParams);
        buy3.setLayoutParams(layoutParams);
        buy4.setLayoutParams(layoutParams);
        buy5.setLayoutParams(layoutParams);
        
        // Each book row, and each of the four price rows below, gets its own listener class, and
        // each is given this screen.
        buy1.setOnClickListener(new MarEntrustFillBuy1PriceListener(this));
        
        buy2.setOnClickListener(new MarEntrustFillBuy2PriceListener(this));
        buy3.setOnClickListener(new MarEntrustFillBuy3PriceListener(this));
        buy4.setOnClickListener(new MarEntrustFillBuy4PriceListener(this));
        buy5.setOnClickListener(new MarEntrustFillBuy5PriceListener(this));
        sell1.setOnClickListener(new MarEntrustFillSell1PriceListener(this));
        sell2.setOnClickListener(new MarEntrustFillSell2PriceListener(this));
        sell3.setOnClickListener(new MarEntrustFillSell3PriceListener(this));
        sell4.setOnClickListener(new MarEntrustFillSell4PriceListener(this));
        sell5.setOnClickListener(new MarEntrustFillSell5PriceListener(this));
        
        LinearLayout zuixin = (LinearLayout)findViewById(R.id.zuixin_1);
        LinearLayout zuoshou = (LinearLayout)findViewById(R.id.zuoshou_1);
        LinearLayout zhangting = (LinearLayout)findViewById(R.id.zhangting_1);
        LinearLayout dieting = (LinearLayout)findViewById(R.id.dieting_1);
        
        zuixin.setOnClickListener(new MarEntrustFillNowPriceListener(this));
        zuoshou.setOnClickListener(new MarEntrustFillBeforePriceListener(this));
        zhangting.setOnClickListener(new MarEntrustFillRisePriceListener(this));
        dieting.setOnClickListener(new MarEntrustFillDropPriceListener(this));
        
        // 初始显示.
        switch (marginMark) {
        case 302:
        case 305:
        case 306:
        	alsoText.setVisibility(View.VISIBLE);
        	alsoValueText.setVisibility(View.VISIBLE);
        	break;
        }
	}

	/**
	 * This screen adds no options menu items.
	 */
	@Override
	public final void buildOptionsMenu(Menu menu)
	{
		
	}

	@Override
	public final void onOptionItem(int buttonIndex)
	{
	
	}

	@Override
	public final void onPacketReceived(NetworkResponse response)
	{
		// Cleared first, so the back-key block and the network-failure messages stop once any
		// reply arrives.
		lastPacketId = -1;
		TradePacket2[] packets = response.getTradePackets();
		TradePacket receiveData;
		String errorId;
		// Without trade packets, only code 4 shows the message about a broken connection.
		if (packets == null) {
			switch (response.getCode()) {
            case 4 :{
            	showAlertDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            	break;
            }
			}
		} else {
			// The decoded header is used only for the precision field 3801, and for an error
			// message in the code 4 branch.
			errorId = PacketCodec.decode(packets[0].getData());
			receiveData = TradePacket.parse(packets[0].getData());
			String responseNo = receiveData.getFunctionId();
			if (responseNo != null) {
				// Quote reply. On failure the server message is shown and the name is set to the
				// no-such-stock text, but filling still goes on unless there are zero rows.
				if(responseNo.equals(nextQueryCode("11102"))) {
					boolean success = receiveData.isSuccess();
					if (!success) {
						showAlertDialog(receiveData.getMessage());
						stockNameText.setText("无此股票");
					}
					// 判断记录条数.
					if(receiveData.getRowCount() == 0)
						return;
					// 股东代码.
					String account = receiveData.getString(0, "1021");
					// Each row whose column 0 matches the account is selected in turn; a matching
					// row whose column 2 is "1" stops the loop. For example, if rows 0 and 2 match
					// and neither is flagged, row 2 ends up selected.
					for (int i = 0, k = TradeDict.shareholderRows.length; i < k; i++) {
						if (TradeDict.shareholderRows[i][0].equals(account)) { 
							String holderCode = TradeDict.shareholderRows[i][2];
							if (holderCode != null && holderCode.equals("1")) {
								accountSpinner.setSelection(i);
								break;
							}
							accountSpinner.setSelection(i);
						} 
					}
					// A passed-in account number takes priority over the match above.
					if (sholder != null && !sholder.equals("")) {
			            for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
			                if (sholder .equals(TradeDict.shareholderRows[i][1])) {
			                    accountSpinner.setSelection(i);
			                    break;
			                }
			            }
			        }
					// 资金账户.
					accountCode = receiveData.getString(0, "1003");
					String dictionary = TradePacket.getField(errorId, "3801");
					// A local copy is used for this reply and then stored in the field for later
					// use.
					int decimalDigits = 2;
					try {
						decimalDigits = Integer.parseInt(dictionary);
					} catch (Exception e) {}
					this.decimalDigits = decimalDigits;
					// 最新价/昨收价.
					String buy01Price = TradeDict.truncateDecimals(receiveData.getString(0, "1181"), decimalDigits);
					String sell01Price = TradeDict.truncateDecimals(receiveData.getString(0, "1178"), decimalDigits);
					String buy01Price2 = TradeDict.removeSpaces(buy01Price);
					String sell01Price2 = TradeDict.removeSpaces(sell01Price);
					priceColor = TextUtil.getColor(buy01Price2, sell01Price2);
					lastPrice = buy01Price2;
					stockNameText.setText(receiveData.getString(0, "1037"));
					priceNowText.setText(buy01Price2);
					priceNowText.setTextColor(priceColor);
					priceBeforeText.setText(sell01Price2);
					priceBeforeText.setTextColor(priceColor);
					
					String zdrevstr = TradeDict.truncateDecimals(receiveData.getString(0, "1172"), decimalDigits);
					priceColor = TextUtil.getColor(zdrevstr, sell01Price2);
					priceRiseText.setText(zdrevstr);
					priceRiseText.setTextColor(priceColor);
					
					String zddrevstr = TradeDict.truncateDecimals(receiveData.getString(0, "1173"), decimalDigits);
					priceColor = TextUtil.getColor(zddrevstr, sell01Price2);
					priceDropText.setText(zddrevstr);
					priceDropText.setTextColor(priceColor);
					
					String buy01 = TradeDict.truncateDecimals(receiveData.getString(0, "1156"), decimalDigits);
					buy01PriceText.setText(buy01);
					buy01PriceText.setTextColor(TextUtil.getColor(buy01, sell01Price2));
					
					String sell01 = TradeDict.truncateDecimals(receiveData.getString(0, "1167"), decimalDigits);
					sell01PriceText.setText(sell01);
					sell01PriceText.setTextColor(TextUtil.getColor(sell01, sell01Price2));
					
					String buy02 = TradeDict.truncateDecimals(receiveData.getString(0, "1157"), decimalDigits);
					buy02PriceText.setText(buy02);
					buy02PriceText.setTextColor(TextUtil.getColor(buy02, sell01Price2));
					
					String sell02 = TradeDict.truncateDecimals(receiveData.getString(0, "1168"), decimalDigits);
					sell02PriceText.setText(sell02);
					sell02PriceText.setTextColor(TextUtil.getColor(sell02, sell01Price2));
					
					String buy03 = TradeDict.truncateDecimals(receiveData.getString(0, "1158"), decimalDigits);
					buy03PriceText.setText(buy03);
					buy03PriceText.setTextColor(TextUtil.getColor(buy03, sell01Price2));
					
					String sell03 = TradeDict.truncateDecimals(receiveData.getString(0, "1169"), decimalDigits);
					sell03PriceText.setText(sell03);
					sell03PriceText.setTextColor(TextUtil.getColor(sell03, sell01Price2));
					
					String buy04 = TradeDict.truncateDecimals(receiveData.getString(0, "1160"), decimalDigits);
					buy04PriceText.setText(buy04);
					buy04PriceText.setTextColor(TextUtil.getColor(buy04, sell01Price2));
					
					String sell04 = TradeDict.truncateDecimals(receiveData.getString(0, "1170"), decimalDigits);
					sell04PriceText.setText(sell04);
					sell04PriceText.setTextColor(TextUtil.getColor(sell04, sell01Price2));
					
					String buy05 = TradeDict.truncateDecimals(receiveData.getString(0, "1161"), decimalDigits);
					buy05PriceText.setText(buy05);
					buy05PriceText.setTextColor(TextUtil.getColor(buy05, sell01Price2));
					
					String sell05 = TradeDict.truncateDecimals(receiveData.getString(0, "1171"), decimalDigits);
					sell05PriceText.setText(sell05);
					sell05PriceText.setTextColor(TextUtil.getColor(sell05, sell01Price2));
					
					buy01NumText.setText(receiveData.getString(0, "1151"));
					buy02NumText.setText(receiveData.getString(0, "1152"));
					buy03NumText.setText(receiveData.getString(0, "1153"));
					buy04NumText.setText(receiveData.getString(0, "1154"));
					buy05NumText.setText(receiveData.getString(0, "1155"));
					
					sell01NumText.setText(receiveData.getString(0, "1162"));
					sell02NumText.setText(receiveData.getString(0, "1163"));
					sell03NumText.setText(receiveData.getString(0, "1164"));
					sell04NumText.setText(receiveData.getString(0, "1165"));
					sell05NumText.setText(receiveData.getString(0, "1166"));
					
					// As an Android colour int, -1 is opaque white, so all book quantities are
					// drawn in white.
					buy01NumText.setTextColor(-1);
					buy02NumText.setTextColor(-1);
					buy03NumText.setTextColor(-1);
					buy04NumText.setTextColor(-1);
					buy05NumText.setTextColor(-1);
					sell01NumText.setTextColor(-1);
					sell02NumText.setTextColor(-1);
					sell03NumText.setTextColor(-1);
					sell04NumText.setTextColor(-1);
					sell05NumText.setTextColor(-1);
					
					// Mode labels matching operationLabels[2] use buy level 1 (1156), and labels
					// matching operationLabels[1] use sell level 1 (1167). An empty or zero choice
					// falls back to the latest price, then the previous price, then "0.00". For
					// example, sell level "0.00" with latest "8.12" fills in 8.12.
					if (!priceFilled && autoFillCount == 0) {
						String price1 = TradeDict.truncateDecimals(receiveData.getString(0, "1156"), decimalDigits);
						String price5 = TradeDict.truncateDecimals(receiveData.getString(0, "1167"), decimalDigits);
						String sellPrice = "0.00";
						if (priceLabel.equals(MarginArrays.operationLabels[2]))
							sellPrice = price1;
						else if (priceLabel.equals(MarginArrays.operationLabels[1]))
							sellPrice = price5;
						if (sellPrice == null || sellPrice.equals("") || Double.parseDouble(sellPrice) == 0) {
							if (buy01Price2 != null && !buy01Price2.equals("") && Double.parseDouble(buy01Price2) != 0)
								sellPrice = buy01Price2;
							else if (sell01Price2 != null && !sell01Price2.equals("") && Double.parseDouble(sell01Price2) != 0)
								sellPrice = sell01Price2;
							else
								sellPrice = "0.00";
						}
						// Setting the text fires the MarEntrustTextWatcher that initLayout
						// attached to the price box.
						stockPriceEdit.setText(sellPrice);
						autoFillCount += 1;
					}
				} else if (responseNo.equals(nextQueryCode("11110")) || responseNo.equals(nextQueryCode("12130")) || responseNo.equals(nextQueryCode("12124"))) {
					boolean success = receiveData.isSuccess();
					if (!success)
						return;
					
					if(receiveData.getRowCount() == 0) {
						canNumValueText.setText("0");
					} else {
						String retValue;
						switch (marginMark) {
						// Modes 101 and 102 read 1061 and show "0" when it is missing. Modes 301,
						// 303 and 304 read only 1462. Modes 302, 305 and 306 also show 1463, or
						// 1568 when 1463 is missing, in alsoValueText.
						case 101:
						case 102: {
							retValue = receiveData.getString(0, "1061");
							if (retValue == null)
								retValue = "0";
							canNumValueText.setText(retValue);
							break;
						}
						case 301:
						case 304: {
							retValue = receiveData.getString(0, "1462");
							canNumValueText.setText(retValue);
							break;
						}
						case 302:
						case 305:
						case 306: {
							retValue = receiveData.getString(0, "1462");
							canNumValueText.setText(retValue);
							retValue = receiveData.getString(0, "1463");
							if (retValue == null)
								retValue = receiveData.getString(0, "1568");
							alsoValueText.setText(retValue);
							break;
						}
						case 303: {
							retValue = receiveData.getString(0, "1462");
							canNumValueText.setText(retValue);
							break;
						}
						}
					}
				} else if (responseNo.equals(nextQueryCode("12134")) || responseNo.equals(nextQueryCode("12026")) || responseNo.equals(nextQueryCode("12150"))) {
					clear();
					boolean success = receiveData.isSuccess();
					if(success) {
						String contractNo = receiveData.getString(0, "1042");
						showAlertDialog("　　委托请求提交成功。合同号为：" + contractNo);
					} else {
						String errorMessage = receiveData.getMessage();
						showAlertDialog(errorMessage);
					}
				} else if (response.getCode() == 5) {
					if (packets == null) {
						showAlertDialog("　　连接失败，请重试!");
						return;
					}
					TradePacket r = TradePacket.parse(packets[0].getData());
					boolean success = r.isSuccess();
					if(!success) {
						String errorMessage = r.getMessage();
						showAlertDialog(errorMessage);
						return;
					}
					
					String maxMoney = r.getString(0, "1078");
					canMoneyValueText.setText(maxMoney + "元");
					canMoney = DrawUtils.parseDouble(r.getString(0, "1078").trim());
					balanceLoad = true;
				}
				
				// After any branch that did not return, a code 4 response with a failed first
				// packet shows that packet's message; a successful one shows nothing.
				packets = response.getTradePackets();
				if (packets != null) {
					switch (response.getCode()) {
		            case 4 :{
		            	TradePacket r = TradePacket.parse(packets[0].getData());
						boolean success = r.isSuccess();
		            	if (success)
		            		return;
		            	
		            	// 如果是错误信息.
		            	errorId = r.getMessage();
		            	showAlertDialog(errorId);
		            	break;
		            }
					}
				}
			}
		}
	}

	@Override
	public final void initData()
	{
		// Both max-quantity triggers run only while the thread reference is still held, so nothing
		// is sent after releaseResources.
		if (refreshThread != null && flag) {
			requestMaxBuyAmount();
			flag = false;
		}
		// Besides the query, the thread's amount counter and due flag are reset and its running
		// flag is set to false.
		if (refreshThread != null && refreshThread.amountDue) {
			requestMaxBuyAmount();
			refreshThread.amountTicks = 0;
			refreshThread.running = false;
			refreshThread.amountDue = false;
		}
		// A due quote refresh is sent only when the code box holds a full 6 characters; otherwise
		// quoteDue stays set and is tried on the next call.
		if (refreshThread != null && refreshThread.quoteDue == true &&
				stockCodeEdit.getText().toString().length() == 6) {
			queryStock();
			refreshThread.quoteTicks = 0;
			refreshThread.quoteDue = false;
		}
	}

	@Override
	public final void releaseResources()
	{
		// Marks the screen as closed and drops the refresh thread, which turns off every refresh
		// path in initData.
		destroyed = true;
		refreshThread = null;
		System.gc();
	}
	
	@Override
	public final void onNetworkUnavailable() {
		// Quote and max-quantity requests get the network message, a pending order gets the
		// check-today's-orders message, and any other state shows nothing.
		switch (lastPacketId) {
		case 11102:
		case 11110: {
			showMessageOnUi("网络中断，请设置网络连接");
			break;
		}
		case 11116: {
			showMessageOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
			break;
		}
		}
		lastPacketId = -1;
	}
	
	/**
	 * Types 0, 1 and 3 have their own messages, and any other value shows the order-submitting
	 * message; each toast is shown centred.
	 */
	public final void showInputToast(int warningType) {
		// 初始化消息提示框.
		Toast warnToast = null;
		if(warningType == 0) {
			warnToast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
	    	warnToast.setGravity(Gravity.CENTER, 0, 0);
	    	warnToast.show();
		} else if (warningType == 1) {
			warnToast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
	    	warnToast.setGravity(Gravity.CENTER, 0, 0);
	    	warnToast.show();
		} else if (warningType == 3) {
			warnToast = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
	    	warnToast.setGravity(Gravity.CENTER, 0, 0);
	    	warnToast.show();
		} else {
			warnToast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
	    	warnToast.setGravity(Gravity.CENTER, 0, 0);
	    	warnToast.show();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event)
	{
		// The search key opens SearchStockScreen and then still falls through to the back check
		// and the base handler.
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		
		// 返回事件.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && lastPacketId == 11116) {
			showWarnDialog("委托请求已发送，请查询当日委托，确认是否成功提交");
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
