/*
 * Form for an on-exchange fund redemption. queryProduct sends a "11102" lookup for queryCode,
 * tagged 2. Its reply fills the product name and seatCode, moves the account spinner to the
 * matching exchange, and chains a "11110" request tagged 3. That reply fills productInfoView.
 * onRefreshData submits a "11116" order tagged 4 with the selected account, seatCode and the typed
 * values. On success it shows the contract number and clears the inputs. The static helpers
 * setupAccounts and selectExchange are also used by IFundEntrust.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.TradeConfirmDialog;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class IFundAtone extends WindowsManager {
	EditText productCodeEdit, shareNumEdit;
	TextView productNameView, productInfoView;
	Spinner accountSpinner;
	String queryCode;
	int selectedIndex;
	/**
	 * Stays "0" until a product lookup succeeds. onRefreshData sends whatever value it holds at
	 * that moment.
	 */
	private String seatCode = "0";

	/**
	 * Makes one label per TradeDict.shareholderRows entry: the prefix name of column 0, then
	 * column 1. Spinner positions therefore equal row indexes, which selectedIndex relies on.
	 */
	static Spinner setupAccounts(WindowsManager screen, AdapterView.OnItemSelectedListener listener) {
		String[] accounts = new String[TradeDict.shareholderRows.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeDict.getStockPrefixName(TradeDict.shareholderRows[i][0]) + " " + TradeDict.shareholderRows[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(screen, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) screen.findViewById(R.id.entrust_spinner1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(listener);
		return spinner;
	}

	/**
	 * Selects and returns the first row whose column 0 equals exchange. For example, with rows
	 * whose column 0 is "A" and "B", exchange "B" gives 1. If nothing matches, including a null
	 * exchange, the spinner is left alone and selected is returned.
	 */
	static int selectExchange(Spinner spinner, String exchange, int selected) {
		for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
			if (TradeDict.shareholderRows[i][0].equals(exchange)) {
				spinner.setSelection(i);
				return i;
			}
		}
		return selected;
	}

	final void queryProduct() {
		TradePacket tp = TradeDict.buildQuery("11102").put("1003", "0").put("1036", queryCode);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	final void refresh(String message) {
		showAlertDialog(message);
	}

	final void showError(int type) {
		showAlertDialog(type == 0 ? "　　基金代码和赎回份额都必须填写。" : "　　基金代码必须为6位。");
	}

	/**
	 * selectedIndex must be a valid index into shareholderRows. "1026" is "11" here and in the
	 * chained "11110" query, so both use the same value.
	 */
	@Override
	public final void onRefreshData() {
		String[] account = TradeDict.shareholderRows[selectedIndex];
		TradePacket tp = TradeDict.buildQuery("11116").put("1026", "11").put("1021", account[0]).put("1019", account[1])
				.put("1003", seatCode).put("1036", productCodeEdit.getText().toString()).put("1041", "").put("1029", "1")
				.put("1040", shareNumEdit.getText().toString());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 4);
	}

	@Override
	public final void initLayout() {
		screenId = TradeConfirmDialog.FUND_I_ATONE_CONFIRM;
		setContentView(R.layout.trade_fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("场内赎回");
		productCodeEdit = (EditText) findViewById(R.id.entrust_et1);
		shareNumEdit = (EditText) findViewById(R.id.entrust_et2);
		shareNumEdit.setHint("赎回份额");
		productNameView = (TextView) findViewById(R.id.entrust_tx2);
		productInfoView = (TextView) findViewById(R.id.entrust_tx5);
		accountSpinner = setupAccounts(this, new IFundAtoneItemSelectedListener(this));
		productCodeEdit.addTextChangedListener(new IFundAtoneCodeWatcher(this));
		Button button = (Button) findViewById(R.id.entrust_btn);
		button.setText("赎回");
		button.setOnClickListener(new IFundAtoneSubmitListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Code -1369 is ignored before anything else is checked.
		if (response.getCode() == -1369) {
			return;
		}
		// Without packets, only a lost submission (tag 4) warns the user to check today's orders,
		// since the outcome is unknown. Lookups are dropped silently.
		if (packets == null) {
			if (response.getCode() == 4) {
				refresh("　　网络连接异常，请查询今日委托，确认是否成功提交。");
			}
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
		} else if (response.getCode() == 2 && tp.getRowCount() > 0) {
			productNameView.setText(tp.getString(0, "1037"));
			seatCode = tp.getString(0, "1003");
			// Keeps the previous account when no row matches the returned exchange.
			selectedIndex = selectExchange(accountSpinner, tp.getString(0, "1021"), selectedIndex);
			String[] account = TradeDict.shareholderRows[selectedIndex];
			TradePacket query = TradeDict.buildQuery("11110").put("1021", account[0]).put("1019", account[1]).put("1003", seatCode)
					.put("1036", queryCode).put("1041", "0").put("1078", "0").put("1247", "0").put("1026", "11");
			// Chained from this reply so the follow-up uses the seatCode and account just
			// resolved.
			sendRequestWithOptionalDialog(false, new RequestPacket(new TradePacket2[] { new TradePacket2(query.toBytes()) }, 21000, screenId), 3);
		} else if (response.getCode() == 3) {
			// Shows "0" when the reply has no rows.
			productInfoView.setText(tp.getRowCount() == 0 ? "0" : tp.getString(0, "1061"));
		} else if (response.getCode() == 4) {
			// The contract number is row 0's "1042" field. Both inputs are cleared afterwards.
			showWarnDialog("　　委托请求提交成功。合同号为：" + tp.getString(0, "1042"));
			productCodeEdit.setText("");
			shareNumEdit.setText("");
		}
	}

	@Override
	public final void onNetworkUnavailable() {
		// Posted with runOnUiThread so the message runs on the UI thread.
		runOnUiThread(new IFundAtoneRefreshTask(this, "　　网络中断，请设置网络连接。"));
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void onOptionItem(int id) {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}
}
