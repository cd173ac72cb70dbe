/*
 * Shows a list screen with the two collateral-transfer menu entries from menuItems and passes item
 * taps to MarColMenuItemClickListener, built with this activity. The screen sends no requests, and
 * its network, menu and lifecycle callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

/**
 * 担保品划转菜单
 * 
 */
public class MarColMenu extends WindowsManager {

	private ListView menuList;// 菜单列表
	// 自定义适配器
	private MenuListAdapter menuAdapter;

	private String[] menuItems = { "担保品划转", "担保品划转与直接还券撤单" };// 在该菜单界面显示的列表项，同时获得集合元素

	@Override
	public final void initLayout() {
		setContentView(R.layout.trademenu_layout);
		menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuAdapter = new MenuListAdapter(this, menuItems);// 这里使用了自定义的适配器
		menuList.setAdapter(menuAdapter);
		// itemClickListener is a field initializer, so it is created along with the activity and
		// is already set when initLayout attaches it.
		menuList.setOnItemClickListener(itemClickListener);// 添加了监听功能
	}

	// 创建监听类
	private AdapterView.OnItemClickListener itemClickListener = new MarColMenuItemClickListener(
			this);

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
	}

	@Override
	public final void onOptionItem(int index) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

}
