/*
 * Writes the inverse of the checkbox state into slot 1 of the main menu's savedFlags: checked
 * stores 0, unchecked stores 1.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class ByteFlagSecondCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	ByteFlagSecondCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		byte value = (byte) (isChecked ? 0 : 1);
		screen.savedFlags[1] = value;
	}
}
