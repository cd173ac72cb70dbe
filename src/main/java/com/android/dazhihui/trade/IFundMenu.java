package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class IFundMenu extends WindowsManager {
	private CustomTitle titleBar;

	String menuItems[] = { "场内认购", "场内申购", "场内赎回" };
	@Override
	public void initLayout() {
		screenId=3066;
		setContentView(R.layout.trade_newsharemenu);
		ListView listView = (ListView) findViewById(R.id.IFundMenu_ListView);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("场内基金");
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i+1) +"." + menuItems[i];
		}
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		listView.setOnItemClickListener(new IFundMenuItemClickListener(this));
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
