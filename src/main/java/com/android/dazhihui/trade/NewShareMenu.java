/*
 * Shows a four-entry numbered menu for new share subscription, subscription limit query, allotment
 * numbers and winning lots. initLayout sets the title, numbers the labels and hands taps to
 * NewShareMenuItemClickListener, which gets this screen. The network and menu callbacks are empty,
 * so this screen sends and handles no packets itself.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class NewShareMenu extends WindowsManager {
	private CustomTitle titleBar;

	/**
	 * initLayout rewrites these labels in place, so once layout has run the adapter and any reader
	 * of this field see the numbered forms such as "1.新股申购".
	 */
	String menuItems[] = { "新股申购", "新股申购限额查询", "新股配号",
			"新股中签"};
	@Override
	public void initLayout() {
		screenId=3052;
		setContentView(R.layout.trade_newsharemenu);
		ListView listView = (ListView) findViewById(R.id.IFundMenu_ListView);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("新股申购");
		// Prefix each entry with its 1-based position
		for (int i = 0; i < menuItems.length; i++) {
			// Index 0 becomes "1.新股申购" and index 3 becomes "4.新股中签".
			menuItems[i] = (i+1) +"." + menuItems[i];
		}
		MenuListAdapter mAdapter = new MenuListAdapter(this, menuItems);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new NewShareMenuItemClickListener(this));
	}

	@Override
	public void initData() {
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
