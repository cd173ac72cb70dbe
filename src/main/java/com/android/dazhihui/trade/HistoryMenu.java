/*
 * Shows the history query menu as a titled list of five labels and hands this screen to
 * HistoryMenuItemClickListener for clicks; every network and lifecycle hook is empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * 历史查询主菜单
 */
public class HistoryMenu extends  WindowsManager {

	private String[] menuItems = { "历史成交查询", "历史委托查询", "资金流水查询","新股配号查询", "新股中签查询" };
	
	private CustomTitle titleBar;

	@Override
	public final void initLayout() {
		setContentView(R.layout.trademenu_layout);
		this.titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		this.titleBar.setTitle("历史查询");
		ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);
		// Uses the platform ArrayAdapter with the simple_list_item_1 row layout instead of the
		// app's MenuListAdapter, so each row is a single text view showing its label.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,menuItems));
		listView.setOnItemClickListener(new HistoryMenuItemClickListener(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		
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
