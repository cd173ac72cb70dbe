/*
 * Shows the bank-securities transfer menu as a numbered list and hands item taps to
 * TransferMenuItemClickListener. The screen sends no requests, so its network, option and resource
 * callbacks are empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class TransferMenu extends WindowsManager {
	/**
	 * These static flags are shared by every screen; isTransferEnabled only reads transferEnabled.
	 */
	public static boolean transferEnabled = true;
	public static boolean passwordRequired = true;
	public static Integer transferDirection = Integer.valueOf(0);

	String menuItems[] = { "银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金调拨", "当日调拨流水", "历史调拨流水" };

	public static boolean isTransferEnabled() {
		return transferEnabled;
	}

	@Override
	public void initLayout() {
		screenId = 3122;
		setContentView(R.layout.trademenu_layout);
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("银证转账");
		// Each entry is prefixed in place with its 1-based position, so the first becomes
		// "1.银行转证券". The array field itself is changed, not a copy.
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		listView.setOnItemClickListener(new TransferMenuItemClickListener(this));
	}

	@Override
	public void onPacketReceived(NetworkResponse response) {}

	@Override
	public void releaseResources() {}

	@Override
	public void onOptionItem(int aItemId) {}

	@Override
	public void onNetworkUnavailable() {}

	@Override
	public void buildOptionsMenu(Menu menu) {}
}
