/*
 * Presents electronic signing agreements for a fund operation. initLayout reads the fund fields,
 * prompt text and document lists from the intent extras and adds one clickable link per document.
 * startSign collects the shareholder accounts that match accountType and, when there is more than
 * one, asks the user to pick among them. submit sends the chosen accounts as a comma-joined list
 * in a query whose function number is markId + 2. The reply, tagged 1, shows the success text or,
 * depending on attempt, a retry dialog or a plain alert.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.List;

public class CashBaoElectronSign extends WindowsManager {
	/**
	 * While this is below 3, a failed reply offers a retry dialog; otherwise a plain alert is
	 * shown. It is set back to 1 after a success or after that alert.
	 */
	int attempt = 1;
	/**
	 * Document URLs in the order their links were added, so index i matches the i given to that
	 * link's click listener.
	 */
	List<String> items = new ArrayList<String>();
	/**
	 * Accounts to send with the next submit. startSign clears and refills it before every submit
	 * it triggers.
	 */
	List<String> selected = new ArrayList<String>();
	private int markId;
	private String fundCode, fundCompany, callArg, signType, accountType;
	private CheckBox agreeBox;

	/**
	 * agreeBox is assigned only in initLayout, so this must not be called before layout.
	 */
	static boolean isAgreed(CashBaoElectronSign sign) {
		return sign.agreeBox.isChecked();
	}

	static void selectItem(CashBaoElectronSign sign, String url) {
		TradeBrowser.open(sign, url);
	}

	static void startSign(CashBaoElectronSign sign) {
		ArrayList<String> accounts = new ArrayList<String>();
		for (String[] row : TradeDict.shareholderRows) {
			// An empty accountType accepts every row. Otherwise a row is kept when accountType
			// contains its column 0 as a substring, so "12" keeps rows whose column 0 is "1", "2"
			// or "12".
			if (sign.accountType.length() == 0 || sign.accountType.contains(row[0])) {
				accounts.add(row[1]);
			}
		}
		sign.selected.clear();
		// With zero or one matching account, the dialog is skipped and the request goes out at
		// once. With zero accounts, field 1019 is sent empty.
		if (accounts.size() <= 1) {
			sign.selected.addAll(accounts);
			sign.submit();
			return;
		}
		// With two or more accounts, a multi-choice dialog opens with nothing preselected.
		String[] names = accounts.toArray(new String[accounts.size()]);
		new AlertDialog.Builder(sign).setTitle("请选择帐号").setMultiChoiceItems(names, null, new CashBaoMultiChoiceListener(sign, names))
				.setPositiveButton(R.string.confirm, new CashBaoConfirmListener(sign))
				.setNegativeButton(R.string.cancel, new CashBaoResetListener(sign))
				.setOnCancelListener(new CashBaoCancelListener(sign)).show();
	}

	final void submit() {
		StringBuilder accounts = new StringBuilder();
		for (String account : selected) {
			// Joins the accounts with commas and no trailing separator, so ["A","B"] becomes
			// "A,B".
			accounts.append(accounts.length() == 0 ? "" : ",").append(account);
		}
		// The function number is markId + 2, for example 12382 gives "12384".
		TradePacket tp = TradeDict.buildQuery(String.valueOf(markId + 2)).put("1090", fundCode).put("1115", fundCompany)
				.put("1800", callArg).put("1819", signType).put("1021", accountType).put("1019", accounts.toString());
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 1);
	}

	final void reload() {
		submit();
	}

	@Override
	public final void initLayout() {
		screenId = 3069;
		Bundle extras = getIntent().getExtras();
		// The extras bundle is required here. id_protocol and id_document must be non-null because
		// they are split below.
		markId = extras.getInt("id_Mark");
		fundCode = extras.getString("id_fundcode");
		fundCompany = extras.getString("id_fundcompany");
		callArg = extras.getString("id_callARG");
		signType = extras.getString("id_signtype");
		accountType = extras.getString("id_accounttype");
		setContentView(R.layout.trade_cashbao_esign);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(markId == 12382 ? "电子合同签署" : "电子签名约定书");
		((TextView) findViewById(R.id.content)).setText(extras.getString("id_prompttext"));
		String[] names = extras.getString("id_protocol").split(";");
		String[] urls = extras.getString("id_document").split(";");
		LinearLayout documents = (LinearLayout) findViewById(R.id.fundlist_layout);
		// The loop stops at the first empty URL, so "a;;b" yields only the link for "a", and an
		// empty id_document yields none. When there are fewer names than URLs, the URL itself
		// becomes the link text.
		for (int i = 0; i < urls.length && urls[i].length() > 0; i++) {
			items.add(urls[i]);
			TextView link = new TextView(this);
			link.setText(i < names.length ? names[i] : urls[i]);
			link.setOnClickListener(new CashBaoItemClickListener(this, i));
			documents.addView(link);
		}
		agreeBox = (CheckBox) findViewById(R.id.regaccunt_cb);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new CashBaoSignAgreeListener(this));
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new CashBaoSignCloseListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		// Only replies tagged 1 are handled.
		if (response.getCode() != 1) {
			return;
		}
		// A reply with no packets is treated like a connection failure and shows the retry text.
		TradePacket tp = packets == null ? null : TradePacket.parse(packets[0].getData());
		if (tp != null && tp.isSuccess()) {
			attempt = 1;
			// A success with no rows shows the fixed signed text; otherwise field 1208 of the
			// first row is shown.
			showWarnDialog(tp.getRowCount() == 0 ? "签署成功" : tp.getString(0, "1208"));
		} else if (attempt < 3) {
			new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(tp == null ? "　　连接失败，请重试!" : tp.getMessage())
					.setPositiveButton("重试", new CashBaoRetryListener(this))
					.setNegativeButton(R.string.cancel, new CashBaoResetListener(this)).show();
		} else {
			attempt = 1;
			showAlertDialog(tp == null ? "　　连接失败，请重试!" : tp.getMessage());
		}
	}

	@Override
	public final void onNetworkUnavailable() {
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
