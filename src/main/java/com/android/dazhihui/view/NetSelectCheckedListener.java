/*
 * Converts the checked radio button's id into a 1-based gprsType on NetSelectScreen by subtracting
 * a fixed id, so the button with that id gives 1.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

final class NetSelectCheckedListener implements RadioGroup.OnCheckedChangeListener {
	NetSelectCheckedListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		this.screen.gprsType = checkedId - 2131493106 + 1;
	}

	final NetSelectScreen screen;
}
