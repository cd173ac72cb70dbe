/*
 * Shows a list screen titled for collateral trading with two entries, ordinary buy and ordinary
 * sell, and passes item taps to MarColTradeItemClickListener, built with this activity. It uses
 * the same menu layout as MarColMenu and differs in setting its own title bar text. Its network,
 * menu and lifecycle callbacks are all empty.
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

/**
 * 担保品交易
 * 
 */
public class MarColTrade extends WindowsManager {
	private ListView tradeList;// 列表框

	// 自定义适配器
	private MenuListAdapter tradeAdapter;

	private String[] tradeItems = { "普通买入", "普通卖出" };// 在该信息界面显示的列表项，同时获得集合元素

	@Override
	public final void initLayout() {
		setContentView(R.layout.trademenu_layout);
		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("担保品交易");
		tradeList = (ListView) findViewById(R.id.TradeMenu_ListView);
		tradeAdapter = new MenuListAdapter(this, tradeItems);// 这里使用了自定义的适配器
		tradeList.setAdapter(tradeAdapter);
		// itemClickListener is a field initializer, so it is created along with the activity and
		// is already set when initLayout attaches it.
		tradeList.setOnItemClickListener(itemClickListener);// 添加了监听功能
	}

	// 创建监听类
	private AdapterView.OnItemClickListener itemClickListener = new MarColTradeItemClickListener(
			this);

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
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

	@Override
	public final void onNetworkUnavailable() {
	}
	
}
