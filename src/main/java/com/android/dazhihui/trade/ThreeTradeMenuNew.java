/*
 * Lists nine trade actions as numbered entries under the title "新三板" and hands taps to
 * ThreeTradeMenuNewItemClickListener with this screen. It uses screenId 3130 and the same layout
 * as ThreeTradeMenu. Network and options callbacks are empty, and the back key finishes the screen
 * in onKeyDown.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class ThreeTradeMenuNew extends WindowsManager {
	private CustomTitle titleBar;

	/**
	 * initLayout prefixes these in place; for example, index 8 becomes "9.定价申报行情".
	 */
	private String[] menuItems = { "限价买入", "限价卖出", "定价买入", "定价卖出", "成交确认买入",
			"成交确认卖出", "互报成交确认买入","互报成交确认卖出", "定价申报行情"};

	@Override
	public void initLayout() {
		screenId=3130;
		setContentView(R.layout.trademenu_layout);
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("新三板");
		// Prefix each entry with its 1-based position
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		MenuListAdapter mAdapter = new MenuListAdapter(this, menuItems);

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ThreeTradeMenuNewItemClickListener(
				this));
	}
	
	@Override
	public void initData() {}

	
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen closes on back, yet false is returned for every key, so no key is reported as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
