/*
 * Shows the electronic contract menu of three labels and routes a chosen label to its screen.
 * handleMenuItem is static and takes any WindowsManager, so other screens can launch these entries
 * without this menu. Signing goes through CashBaoArrays.openCashBaoQuery with id 12382, while the
 * two queries open ElectronContractQuirys with a Bundle.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.fund.CashBaoArrays;
import com.android.dazhihui.trade.fund.ElectronContractQuirys;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class ElectronContractMenu extends WindowsManager{
	
	private CustomTitle titleBar;
	private String[] menuItems = {
		"电子合同签署", "电子合同状态查询", "电子合同流水查询"
	};
	
	@Override
	public final void onOptionItem(int id) {
		
	}
	
	@Override
	public final void buildOptionsMenu(Menu menu) {
		
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.trademenu_layout);
		this.titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		this.titleBar.setTitle("电子合同");
		ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		// The listener receives this screen and a byte 0 as its second argument.
		listView.setOnItemClickListener(new ElectronContractItemClickListener(this,(byte)0));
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

	/**
	 * Labels are compared with String.equals, so they must match menuItems exactly, and an
	 * unmatched label does nothing.
	 */
	public static void handleMenuItem(WindowsManager windowsManager, String menuItem) {
		if (menuItem.equals("电子合同签署")) {
			CashBaoArrays.openCashBaoQuery(windowsManager, 12382,menuItem);
		}else if (menuItem.equals("电子合同状态查询")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12436);
			bundle.putString("mark_name", menuItem);
			windowsManager.startScreenWithExtras(ElectronContractQuirys.class, bundle);
		}else if (menuItem.equals("电子合同流水查询")) {
			// The flow query differs from the status query by using mark_id 12438 instead of 12436
			// and by setting mark_history to true.
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", 12438);
			bundle.putBoolean("mark_history", true);
			bundle.putString("mark_name", menuItem);
			windowsManager.startScreenWithExtras(ElectronContractQuirys.class, bundle);
		}
	}

}
