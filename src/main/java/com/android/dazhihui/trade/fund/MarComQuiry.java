/*
 * Menu screen for the combined credit queries: initLayout loads trademenu_layout, sets the title
 * 综合查询 and shows the twelve labels through MenuListAdapter. Taps go to
 * MarComQuiryItemClickListener, whose positions follow the array order. All other WindowsManager
 * callbacks are empty, so this screen sends and handles no packets.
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

public class MarComQuiry extends WindowsManager {

	private ListView menuList;
	private MenuListAdapter menuAdapter;
	private String[] menuLabels = { "资金查询", "股份查询", "当日委托查询", "历史委托查询", "当日成交查询",
			"历史成交查询", "资产负债查询", "合约查询", "融券券源查询", "标的证券查询", "担保品证券查询", "资金流水查询" };
	/**
	 * Built when the screen object is constructed, with this screen as its argument; initLayout
	 * attaches it to the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MarComQuiryItemClickListener(this);

	@Override
	public void initLayout() {
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("综合查询");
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
