/*
 * Loads the list of fund companies in one request and shows their names, key 1089, as a menu. The
 * full reply is kept in tableData for FundCompanyTableItemClick, so a tapped position matches a
 * row of that reply.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundCompanyTable extends WindowsManager {
	TradePacket tableData;
	private ListView listView;

	@Override
	public final void initLayout() {
		screenId = 3067;
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("基金开户");
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setOnItemClickListener(new FundCompanyTableItemClick(this));
		// A single request with 200 under key 1277 and no later paging; its reply is handled under
		// code 2.
		TradePacket tp = TradeDict.buildQuery("11914").put("1206", 0).put("1277", 200);
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 2);
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		TradePacket2[] packets = response.getTradePackets();
		if (response.getCode() != 2 || packets == null) {
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			showAlertDialog(tp.getMessage());
			return;
		}
		// One name per returned row, so an empty reply gives an empty list.
		String[] names = new String[tp.getRowCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tp.getString(i, "1089");
		}
		// The packet is stored before the adapter is set, so list positions and tableData rows
		// line up.
		tableData = tp;
		listView.setAdapter(new MenuListAdapter(this, names));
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
