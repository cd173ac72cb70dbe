/*
 * Shows the cash-product trading menu as a titled list of seven labels, and maps a chosen label to
 * the screen that serves it. initLayout binds menuItems to the list through MenuListAdapter and
 * hands this screen to CashBaoMenuItemListener. openCashBaoItem compares the label against fixed
 * strings. It then launches through one of three routes: CashBaoArrays.openCashBaoQuery with a
 * numeric id, CashBaoHandler with one or two ids, or startScreenWithExtras with a Bundle. The
 * network and lifecycle hooks are left empty.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.fund.CashBaoArrays;
import com.android.dazhihui.trade.fund.CashBaoHandler;
import com.android.dazhihui.trade.fund.CashBaoQuirys;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class CashBaoMenu extends WindowsManager {

	private CustomTitle titleBar;

	/**
	 * Row order in the list follows this array, and openCashBaoItem matches each label by its
	 * exact text, so a change here must be mirrored there.
	 */
	private String[] menuItems = { "现金产品登记", "现金产品解约", "现金产品查询", "现金产品修改",
			"现金产品赎回", "现金产品赎回撤单", "电子签名约定书" };

	// Opens the screen that belongs to the given menu entry
	static void openCashBaoItem(CashBaoMenu menu, String menuItem) {
		// String.equals makes matching exact, spaces included; a label that matches no branch does
		// nothing, and a null label throws NullPointerException.
		if (menuItem.equals("电子签名约定书")) {
			CashBaoArrays.openCashBaoQuery(menu, 12376, menuItem);
		} else if (menuItem.equals("电子合同 ")) {
			menu.startScreen(ElectronContractMenu.class);
		} else if (menuItem.equals("现金产品解约")) {
			CashBaoHandler.startWithName(menu, 12306, menuItem);
		} else if (menuItem.equals("资金保留额度设置")) {
			CashBaoHandler.startWithName(menu, 12308, menuItem);
		} else if (menuItem.equals("现金产品修改")) {
			CashBaoHandler.startWithName(menu, 12304, menuItem);
		} else if (menuItem.equals("预约取款查询")) {
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", 12314);
			bundle.putString("name_Mark", menuItem);
			bundle.putInt("flag_opreate", 0);
			menu.startScreenWithExtras(CashBaoQuirys.class, bundle);
		} else if (menuItem.equals("现金产品取款")) {
			// The second id, 12300, is the same one the 现金产品查询 branch opens as a query.
			CashBaoHandler.startWithQueryMark(menu, 12312, 12300, menuItem);
		} else if (menuItem.equals("现金产品查询")) {
			CashBaoArrays.openCashBaoQuery(menu, 12300, menuItem);
		} else if (menuItem.equals("现金产品取款撤单 ")) {
			// Reuses query id 12314 from the 预约取款查询 branch but adds mark_trade 12316 and sets no
			// flag_opreate.
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", 12314);
			bundle.putInt("mark_trade", 12316);
			bundle.putString("name_Mark", menuItem);
			menu.startScreenWithExtras(CashBaoQuirys.class, bundle);
		} else if (menuItem.equals("份额查询")) {
			CashBaoArrays.openCashBaoQuery(menu, 12310, menuItem);
		} else if (menuItem.equals("成交查询")) {
			CashBaoArrays.openCashBaoQuery(menu, 12456, menuItem);
		} else if (menuItem.equals("现金产品委托查询 ")) {
			CashBaoArrays.openCashBaoQuery(menu, 12454, menuItem);
		} else if (menuItem.equals("产品信息查询")) {
			CashBaoArrays.openCashBaoQuery(menu, 12294, menuItem);
		} else if (menuItem.equals("现金产品登记")) {
			// Pairs 12296 with 12294, which is the id the 产品信息查询 branch opens as a query.
			CashBaoHandler.startWithQueryMark(menu, 12296, 12294, menuItem);
		} else if (menuItem.equals("现金产品赎回")) {
			CashBaoHandler.startWithName(menu, 12492, menuItem);
		} else if (menuItem.equals("现金产品赎回撤单")) {
			CashBaoArrays.openCashBaoQuery(menu, 12520, menuItem);
		}
	}

	@Override
	public final void onOptionItem(int id) {
		
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.trade_menu);
		this.titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		this.titleBar.setTitle("现金产品");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuListAdapter(this, menuItems));
		listView.setOnItemClickListener(new CashBaoMenuItemListener(this));
	}
	
	@Override
	public final void onNetworkUnavailable(){
		
	}

	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		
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
