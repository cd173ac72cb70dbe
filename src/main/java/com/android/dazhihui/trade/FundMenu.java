/*
 * Screen listing fourteen numbered fund actions under a title bar. initLayout builds the list and
 * attaches FundMenuItemClickListener, whose switch maps each row position to a screen, so the
 * order of menuItems and the switch cases must stay aligned. The other lifecycle hooks do nothing
 * here.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundMenu extends WindowsManager {
	public static String riskLevelCode;
	public static String riskLevelName;
	public static String riskScore;
	public static String fundField1393;
	private CustomTitle titleBar;

	String menuItems[] = { "基金认购", "基金申购", "基金赎回", "分红方式设置", "基金转换",
			"基金撤单", "基金委托查询", "基金成交查询", "基金信息查询", "基金账户查询", "基金开户",
			"基金拆分", "基金合并", "风险测评" };
	String title = "开放基金";
	int menuScreenId = 3064;

	/**
	 * Package-private and not final, so it can be overridden to supply a different row handler.
	 */
	AdapterView.OnItemClickListener itemListener() {
		return new FundMenuItemClickListener(this);
	}

	@Override
	public void initLayout() {
		screenId=menuScreenId;
		setContentView(R.layout.trade_newsharemenu);
		ListView listView = (ListView) findViewById(R.id.IFundMenu_ListView);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title);
		// Prefixes the field array in place, so "基金认购" becomes "1.基金认购"; a second initLayout on
		// the same instance would give "1.1.基金认购".
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i+1) +"." + menuItems[i];
		}
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		listView.setOnItemClickListener(itemListener());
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
