/*
 * Forwards each list row click to the futures screen's openItem, passing only the row position.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

final class FutruesItemClickListener implements AdapterView.OnItemClickListener {
	FutruesItemClickListener(FutruesScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		this.screen.openItem(position);
	}

	final FutruesScreen screen;
}
