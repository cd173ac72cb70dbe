/*
 * Shows the ETF subscription and redemption menu and routes a chosen label to its screen.
 * initLayout binds five labels to the list and gives this screen, with a byte 0, to
 * EtfFundItemClickListener. openEtfItem sends the three trading labels to
 * ETFFundEntrust.openEntrust, each with its own mode number. It sends the two query labels to
 * TianFuFundQuirys with a Bundle.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.fund.ETFFundEntrust;
import com.android.dazhihui.trade.fund.TianFuFundQuirys;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * ETF申赎
 */
public class ETFFundMenu extends WindowsManager{
	
	/**
	 * The label "ETF申购 " ends in a space, and openEtfItem compares against the same spaced text,
	 * so both must change together.
	 */
	private String[] menuItems = {
		"ETF网上认购", "ETF申购 ", "ETF赎回", "当日委托查询", "历史委托查询"
	};
	
	private CustomTitle titleBar;

	// Opens the screen that belongs to the given menu entry
	static void openEtfItem(ETFFundMenu menu, String menuItem) {
		if (menuItem.equals("ETF网上认购")) {
			// The mode number differs per entry: 2 for 网上认购, 0 for 申购 and 1 for 赎回.
			ETFFundEntrust.openEntrust(menu, 2, menuItem);
		} else if (menuItem.equals("ETF申购 ")) {
			ETFFundEntrust.openEntrust(menu, 0, menuItem);
		} else if (menuItem.equals("ETF赎回")) {
			ETFFundEntrust.openEntrust(menu, 1, menuItem);
		} else if (menuItem.equals("当日委托查询")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12426);
			bundle.putString("mark_name", menuItem);
			menu.startScreenWithExtras(TianFuFundQuirys.class, bundle);
		} else if (menuItem.equals("历史委托查询")) {
			// Differs from the same-day query only in using mark_id 12430 instead of 12426 and in
			// adding mark_history set to true.
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12430);
			bundle.putString("mark_name", menuItem);
			bundle.putBoolean("mark_history", true);
			menu.startScreenWithExtras(TianFuFundQuirys.class, bundle);
		}
	}

	@Override
	public final void onOptionItem(int id) {

	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.trademenu_layout);
		this.titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		this.titleBar.setTitle("ETF申赎 ");
		this.titleBar.refresh();
		ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		listView.setOnItemClickListener(new EtfFundItemClickListener(this,(byte)0));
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
	public final void releaseResources() {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
		
	}

}
