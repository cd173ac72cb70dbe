/*
 * Screen for opening a trading-board permission by signing its agreement. initLayout picks the
 * board type from the intent and lists the two exchanges; requestProtocol sends a 12332 status
 * query with tag 1. onPacketReceived then shows the agreement for signing, or a
 * shareholder-account multi-choice dialog that leads to submitSignature and a 12334 request with
 * tag 2. The code-2 reply is shown to the user. selectedAccounts and accountMarkets carry state
 * from the query reply to the submission, and requestProtocol empties both before each new query.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SignProtocol extends WindowsManager {
	/**
	 * Market code string to short board label, filled in initLayout and used only to label rows in
	 * the account dialog.
	 */
	private HashMap marketLabels;
	/**
	 * "1" or "0", set in initLayout and sent as field 1820 in both requests; stays null when the
	 * intent carries no extras.
	 */
	String protocolType;
	private String[] exchanges;
	private String title;
	private CustomTitle titleBar;
	/**
	 * Account keys to be submitted; filled with every key of accountMarkets when the dialog opens,
	 * matching its all-checked initial state.
	 */
	HashSet selectedAccounts;
	/**
	 * Key is column 1 and value column 0 of each matched shareholder row; the label and submission
	 * code read the value as a market code.
	 */
	HashMap accountMarkets;

	public SignProtocol() {
		marketLabels = new HashMap();
		exchanges = (new String[] { "上海证券交易所", "深圳证券交易所" });
	}

	// 查询所选市场的协议签署状态
	static void requestProtocol(SignProtocol protocol, String market) {
		// Both collections are emptied before the null check, so even a null market discards the
		// previous selection.
		protocol.selectedAccounts.removeAll(protocol.selectedAccounts);
		protocol.accountMarkets.clear();
		if (market != null) {
			TradePacket request = TradeDict.buildQuery("12332")
					.put("1820", protocol.protocolType)
					.put("1021", market);
			TradePacket2[] packets = { new TradePacket2(request.toBytes()) };
			protocol.sendRequestWithDialog(new RequestPacket(packets, 21000,
					protocol.screenId), 1);
		}
	}

	static void openSignDialog(SignProtocol protocol, String message,
			String protocolStatus) {
		protocol.showSignDialog(message, protocolStatus);
	}

	/**
	 * The status string is passed to the confirm listener so that it reaches the later submission
	 * unchanged.
	 */
	private void showSignDialog(String message, String protocol) {
		(new android.app.AlertDialog.Builder(this))
				.setMessage(message)
				.setTitle(title)
				.setPositiveButton("签署",
						new SignProtocolConfirmListener(this, protocol))
				.setNegativeButton(R.string.cancel,
						new SignProtocolCancelListener(this)).show();
	}

	// 提交签署，状态为"1"时附带所选的股东帐号及其市场代码
	static void submitSignature(SignProtocol protocol, String protocolStatus) {
		// Both stay empty unless the status is "1".
		StringBuilder markets = new StringBuilder("");
		StringBuilder accounts = new StringBuilder("");
		if (protocolStatus.equals("1")) {
			// Markets and accounts are appended in the same pass, so they stay aligned: A1 on
			// market "3" and B2 on "2" give "3,2," and "A1,B2,", each with a trailing comma.
			for (String account : (HashSet<String>) protocol.selectedAccounts) {
				markets.append((String) protocol.accountMarkets.get(account))
						.append(",");
				accounts.append(account).append(",");
			}
		}
		// Any status other than "1" submits empty 1021 and 1019 fields.
		TradePacket request = TradeDict.buildQuery("12334")
				.put("1026", "0")
				.put("1021", markets.toString())
				.put("1019", accounts.toString())
				.put("1820", protocol.protocolType);
		TradePacket2[] packets = { new TradePacket2(request.toBytes()) };
		protocol.sendRequestWithDialog(new RequestPacket(packets, 21000,
				protocol.screenId), 2);
	}

	@Override
	public final void initLayout() {
		marketLabels.put(String.valueOf(3), "沪A");
		marketLabels.put(String.valueOf(2), "深A");
		marketLabels.put(String.valueOf(5), "沪B");
		marketLabels.put(String.valueOf(4), "深B");
		selectedAccounts = new HashSet();
		accountMarkets = new HashMap();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any value but 1, including the -1 used when the key is absent, selects the delisting
			// board.
			switch (bundle.getInt("Protocol", -1)) {
			case 1:
				title = "风险警示板开通";
				protocolType = String.valueOf(1);
				break;
			default:
				title = "退市整理板开通";
				protocolType = String.valueOf(0);
				break;
			}
		}
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title);
		ListView listview = (ListView) findViewById(R.id.TradeMenu_ListView);
		MenuListAdapter adapter = new MenuListAdapter(this, exchanges);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new SignExchangeItemClickListener(this));
	}

	@Override
	public final void onOptionItem(int i) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (packets == null)
			return;

		// Only the first packet of the reply is read.
		TradePacket2 packet = packets[0];
		int code = response.getCode();
		if (code == 1) {
			TradePacket tpacket = TradePacket.parse(packet.getData());
			PacketCodec.dump(packet.getData());
			if (!tpacket.isSuccess()) {
				String errmsg = tpacket.getMessage();
				showAlertDialog(errmsg);
				return;
			}

			// 协议内容
			String agreement = tpacket.getString(0, "1208");

			// 协议是否签署，"0"表示未签署
			String protocolStatus = tpacket.getString(0, "1819");

			// 市场代码，用","(逗号)分隔
			String accountStr = tpacket.getString(0, "1021");
			String[] accounts = new String[0];

			// 判断协议是否签署
			if (protocolStatus == null) {
				// 默认为未签署
				protocolStatus = "0";
			}
			if (accountStr != null) {
				accounts = accountStr.split(",");
			}
			// Only "0" leads to the sign dialog; every other status goes on to account selection.
			if (protocolStatus.equals("0")) {
				// 协议未签署
				showSignDialog(agreement, protocolStatus);
				return;
			}

			// 与账号字典匹配，并按照市场添加到HashMap(key-股东代码, value-市场代码)
			if (TradeDict.shareholderRows == null) {
				showAlertDialog("无股东账号");
				return;
			}
			if (accounts == null) {
				showAlertDialog("下发帐号类型出错");
			}
			int count = accounts.length;
			int size = TradeDict.shareholderRows.length;
			// Each returned account is compared with column 0 of every shareholder row. Matches
			// are stored under column 1, so two matches with the same column-1 value keep only the
			// last.
			for (int index = 0; index < count; index++) {
				for (int indexx = 0; indexx < size; indexx++) {
					if (accounts[index].equals(TradeDict.shareholderRows[indexx][0])) {
						accountMarkets.put(TradeDict.shareholderRows[indexx][1],
								TradeDict.shareholderRows[indexx][0]);
					}
				}
			}
			if (accountMarkets.isEmpty()) {
				showAlertDialog("没有匹配的股东账号");
				return;
			}

			// 从HashMap中获取多选框元素，以及多选框初始状态(boolean[])
			Set accountSet = accountMarkets.keySet();
			String[] accountItems = (String[]) accountSet
					.toArray(new String[0]);
			// Every key starts selected, matching the all-true check states built next.
			selectedAccounts.addAll(accountSet);
			boolean[] items = new boolean[accountItems.length];
			for (int index = 0; index < items.length; index++) {
				items[index] = true;
			}
			String[] stockList = new String[accountItems.length];
			int index = 0;
			while (index < stockList.length) {
				String str = accountItems[index];
				String exchange = (String) accountMarkets.get(str);
				String name = (String) marketLabels.get(exchange);
				// String.valueOf turns a market with no label into "null", so the row reads "null:
				// key".
				stockList[index] = new StringBuilder(String.valueOf(name))
						.append(": ").append(str).toString();
				index++;
			}

			// 显示多选框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择股东帐号");
			builder.setMultiChoiceItems(stockList, items,
					new SignProtocolMultiChoiceListener(this, accountItems));
			// The submit listener gets the agreement and the status, which is not "0" on this
			// path.
			builder.setPositiveButton("确定", new SignProtocolSubmitListener(
					this, agreement, protocolStatus));
			builder.setNegativeButton("取消", null);
			builder.show();

		} else if (code == 2) {
			TradePacket tpacket = TradePacket.parse(packet.getData());
			if (!tpacket.isSuccess()) {
				String errmsg = tpacket.getMessage();
				showAlertDialog(errmsg);
				return;
			}
			// 提交成功，提示返回信息
			String errmsg = tpacket.getString(0, "1208");
			showAlertDialog(errmsg);
			return;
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
}
