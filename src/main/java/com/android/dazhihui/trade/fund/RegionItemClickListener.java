/*
 * Handles a tap in the region list: a blank row runs performAction(0) on the screen, and any other
 * row opens DepartTable with that row's region value in the extras.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class RegionItemClickListener implements AdapterView.OnItemClickListener {
	final RegionTable table;

	RegionItemClickListener(RegionTable table) {
		this.table = table;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Each row view must be a TextView, or this cast throws.
		String text = ((TextView) view).getText().toString();
		if ("".equals(text)) {
			this.table.performAction(0);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("region", this.table.regionData.getString(position, "1295"));
		this.table.startScreenWithExtras(DepartTable.class, bundle);
	}
}
