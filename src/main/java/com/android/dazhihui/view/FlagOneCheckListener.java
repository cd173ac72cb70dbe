/*
 * Checkbox listener that sets the screen's alertFlag1 to 1 when checked and to 0 when unchecked;
 * the other flag listeners use 2 and 4.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class FlagOneCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	FlagOneCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		int flag = isChecked ? 1 : 0;
		screen.alertFlag1 = flag;
	}
}
