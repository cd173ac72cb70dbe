/*
 * Credit-trading menu screen: initLayout loads trademenu_layout, sets the title 信用交易 and lists six
 * order types through MenuListAdapter. Taps go to MarCreTradeItemClickListener with positions in
 * array order, so reordering menuLabels changes the position each entry has. All remaining
 * WindowsManager callbacks are empty and no packets are handled here.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MarCreTrade extends WindowsManager {

	private ListView menuList;
	private MenuListAdapter menuAdapter;
	private String[] menuLabels = { "融资买入", "卖券还款", "直接还款", "融券卖出", "买券还券", "直接还券" };
	private AdapterView.OnItemClickListener itemClickListener = new MarCreTradeItemClickListener(this);

	@Override
	public void initLayout() {
		setContentView(R.layout.trademenu_layout);
		// 设置顶栏
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("信用交易");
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
