/*
 * A row tap makes that row pending and flips its check; pendingIndex is set before toggle, so the
 * redraw that toggle triggers already highlights it.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

final class HotKeyItemClickListener implements AdapterView.OnItemClickListener {
	HotKeyItemClickListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		this.screen.pendingIndex = position;
		this.screen.hotkeyAdapter.toggle(position);
	}

	final HotKeySettingScreen screen;
}
