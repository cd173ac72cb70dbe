/*
 * Money market fund menu with five unnumbered labels; taps go through
 * TianFuFundMenuItemClickListener, and handleMenuItem maps the chosen label to a screen. Subscribe
 * and redeem open TianFuFundEntrust in mode 0 or 1. The three query entries open TianFuFundQuirys
 * with a bundle carrying mark_id, mark_name and, for history or cancel, a boolean flag.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.fund.TianFuFundEntrust;
import com.android.dazhihui.trade.fund.TianFuFundQuirys;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class TianFuFundMenu extends WindowsManager {
	private CustomTitle titleBar;
	private String menuItems[] = { "货币基金申购", "货币基金赎回",
			"当日委托查询", "历史委托查询", "撤单" };

	// Opens the screen that belongs to the selected menu entry
	static void handleMenuItem(TianFuFundMenu menu, String item) {
		// Matching is by exact label text, so a label edited in menuItems must be edited here too;
		// otherwise no branch matches and the tap does nothing.
		if (item.equals("货币基金申购")) {
			TianFuFundEntrust.start(menu, 0, item);
		} else if (item.equals("货币基金赎回")) {
			TianFuFundEntrust.start(menu, 1, item);
		} else if (item.equals("当日委托查询")) {
			// Today's orders and cancel both send mark_id 12344; cancel differs only by
			// mark_Cancel=true, while history sends 12346 with mark_history=true.
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12344);
			bundle.putString("mark_name", item);
			menu.startScreenWithExtras(TianFuFundQuirys.class, bundle);
		} else if (item.equals("历史委托查询")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12346);
			bundle.putString("mark_name", item);
			bundle.putBoolean("mark_history", true);
			menu.startScreenWithExtras(TianFuFundQuirys.class, bundle);
		} else if (item.equals("撤单")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12344);
			bundle.putString("mark_name", item);
			bundle.putBoolean("mark_Cancel", true);
			menu.startScreenWithExtras(TianFuFundQuirys.class, bundle);
		}
	}

	@Override
	public void initLayout() {
		screenId=3162;
		setContentView(R.layout.trade_menu);
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("货币基金 ");
		// Labels go to the adapter unchanged, so they still equal the strings handleMenuItem
		// compares against.
		MenuListAdapter mAdapter = new MenuListAdapter(this, menuItems);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new TianFuFundMenuItemClickListener(
				this));
	}
	
	@Override
	public void initData() {}
	
	@Override
	public void onPacketReceived(NetworkResponse response) {
	
	}
	
	@Override
	public void releaseResources() {}
	
	@Override
	public void onOptionItem(int aItemId) {}
	
	@Override
	public void onNetworkUnavailable() {}
	@Override
	public void buildOptionsMenu(Menu menu) {}
}
