/*
 * Menu screen listing four financing and securities-lending contract queries through
 * MenuListAdapter, with taps passed by position to MarContrQueItemClickListener. Unlike its
 * sibling menus it sets no title, and every other WindowsManager callback is empty, so it sends
 * and handles no packets.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

public class MarContrQue extends WindowsManager {

	private ListView menuList;
	private MenuListAdapter menuAdapter;
	/**
	 * The first two labels end in a space, which becomes part of the displayed text.
	 */
	private String[] menuLabels = { "融资情况查询 ", "融券情况查询 ", "历史融资情况查询", "历史融券情况查询" };
	private AdapterView.OnItemClickListener itemClickListener = new MarContrQueItemClickListener(this);

	@Override
	public void initLayout() {
		setContentView(R.layout.trademenu_layout);
		menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuAdapter = new MenuListAdapter(this, menuLabels);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onOptionItem(int id) {
	}

	@Override
	public void buildOptionsMenu(Menu menu) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onPacketReceived(NetworkResponse msg) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onNetworkUnavailable() {
	}

}
