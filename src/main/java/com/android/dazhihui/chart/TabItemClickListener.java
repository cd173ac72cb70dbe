/*
 * Handles a tab list tap by telling TabController to select the tapped position and then switch to
 * the screen for it.
 */
package com.android.dazhihui.chart;

import android.view.View;
import android.widget.AdapterView;

final class TabItemClickListener implements AdapterView.OnItemClickListener {
	final TabController controller;

	private TabItemClickListener(TabController controller) {
		this.controller = controller;
	}

	TabItemClickListener(TabController controller, byte b) {
		this(controller);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is updated before the screen switches, in that order.
		this.controller.selectItem(position);
		this.controller.switchScreen(position);
	}
}
