/*
 * Writes the inverse of the checkbox state into slot 2 of the main menu's savedFlags: checked
 * stores 0, unchecked stores 1.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class ByteFlagThirdCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	ByteFlagThirdCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		byte value = (byte) (isChecked ? 0 : 1);
		screen.savedFlags[2] = value;
	}
}
