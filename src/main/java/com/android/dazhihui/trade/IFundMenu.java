/*
 * Sets up the shared fund menu screen with three on-exchange fund actions and sends item taps to
 * its own click listener.
 */
package com.android.dazhihui.trade;

import android.widget.AdapterView;

public class IFundMenu extends FundMenu {
	public IFundMenu() {
		menuItems = new String[] { "场内认购", "场内申购", "场内赎回" };
		title = "场内基金";
		menuScreenId = 3066;
	}

	@Override
	AdapterView.OnItemClickListener itemListener() {
		return new IFundMenuItemClickListener(this);
	}
}
