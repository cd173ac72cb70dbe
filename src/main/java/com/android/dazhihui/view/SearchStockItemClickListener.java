/*
 * Forwards a tapped row's position to SearchStockScreen.selectItem. The position is the same index
 * the adapter uses into the screen's result arrays.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

final class SearchStockItemClickListener implements AdapterView.OnItemClickListener {
	SearchStockItemClickListener(SearchStockScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		this.screen.selectItem(position);
	}

	final SearchStockScreen screen;
}
