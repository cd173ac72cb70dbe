/*
 * Selects the tapped tab by its view id, which is its index, and reports it to
 * WindowsManager.onFocusChanged; taps on the current tab do nothing.
 */
package com.android.dazhihui.chart;

import android.view.View;

final class IndexTabClickListener implements View.OnClickListener {
	final IndexTabBar bar;

	IndexTabClickListener(IndexTabBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() != this.bar.getSelectedIndex()) {
			this.bar.setSelectedIndex(v.getId());
			this.bar.screen.onFocusChanged(v.getId());
		}
	}
}
