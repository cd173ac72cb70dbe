/*
 * Radio group listener that stores the checked button's id in the screen's selectedButtonIndex;
 * the id is -1 when the selection is cleared.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

final class ModeRadioListener implements
		RadioGroup.OnCheckedChangeListener {
	final MainMenuScreen screen;

	ModeRadioListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int which) {
		screen.selectedButtonIndex = which;
	}
}
