/*
 * Screen that asks the server for a list and shows one name per reply row in a ListView.
 * initLayout shows a one-row blank list, then sends the request under code 1 with the first login
 * info entry. onPacketReceived handles only that code. It offers a dialog when there are no
 * packets or the reply fails; otherwise it stores the packet in regionData and replaces the list.
 * Leaving the screen sets TradeLogin.selectingRegion back to false.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class RegionTable extends WindowsManager {
	TradePacket regionData;
	private ListView listView;

	@Override
	public final void initLayout() {
		screenId = 3003;
		setContentView(R.layout.trade_departtable);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("营业部地区");
		listView = (ListView) findViewById(R.id.DepartTable_ListView);
		// A single blank item keeps the list non-empty until the reply arrives.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { "" }));
		listView.setOnItemClickListener(new RegionItemClickListener(this));
		// loginInfo may be null, in which case an empty string is sent instead of its first entry.
		TradePacket tp = new TradePacket("12054").put("1203", TradeConfig.loginInfo == null ? "" : TradeConfig.loginInfo[0]).put("1205", "13");
		sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tp.toBytes()) }, 21000, screenId), 1);
	}

	/**
	 * why 0 shows the no-data message and any other value the timeout message, as a short toast
	 * centred on screen.
	 */
	public final void performAction(int why) {
		Toast toast = Toast.makeText(this, why == 0 ? "未从服务器上取到数据请重试！" : "  网络连接超时请重试......", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		TradePacket2[] packets = resp.getTradePackets();
		// Replies to any other request code are ignored.
		if (resp.getCode() != 1) {
			return;
		}
		// With no packets, a dialog offers to register again; its positive and cancel handlers
		// decide what follows.
		if (packets == null) {
			new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage("　　连接失败，是否重新注册？")
					.setPositiveButton(R.string.confirm, new RegionTableRegisterClickListener(this))
					.setOnCancelListener(new RegionTableRegisterCancelListener(this)).show();
			return;
		}
		TradePacket tp = TradePacket.parse(packets[0].getData());
		if (!tp.isSuccess()) {
			new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(tp.getMessage())
					.setPositiveButton(R.string.confirm, new RegionTableLoginClickListener(this))
					.setOnCancelListener(new RegionTableLoginCancelListener(this)).show();
			return;
		}
		// Each row contributes its field 1295 as the list text, in reply order.
		String[] items = new String[tp.getRowCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = tp.getString(i, "1295");
		}
		// regionData keeps the whole reply, with rows in the same order as the list items.
		regionData = tp;
		// An empty reply falls back to one blank item, as at start-up.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items.length == 0 ? new String[] { "" } : items));
	}

	@Override
	public final void onNetworkUnavailable() {
		// A network failure is reported with the timeout toast.
		performAction(1);
	}

	@Override
	public final void releaseResources() {
		TradeLogin.selectingRegion = false;
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onOptionItem(int id) {
	}
}
