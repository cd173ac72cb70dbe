/*
 * Keeps pendingIndex in step with keyboard or trackball selection without forcing a redraw; losing
 * the selection leaves the last pendingIndex unchanged.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

final class HotKeyItemSelectedListener implements AdapterView.OnItemSelectedListener {
	HotKeyItemSelectedListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		this.screen.pendingIndex = position;
	}

	public final void onNothingSelected(AdapterView parent) {
	}

	final HotKeySettingScreen screen;
}
