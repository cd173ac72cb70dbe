/*
 * Checkbox listener that writes an inverted byte into the screen's savedFlags[0]: 0 when the box
 * is checked, 1 when it is unchecked.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class ByteFlagCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	ByteFlagCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		byte value = (byte) (isChecked ? 0 : 1);
		screen.savedFlags[0] = value;
	}
}
