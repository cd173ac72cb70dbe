/*
 * Checkbox listener that sets the screen's alertFlag3 to 4 when checked and to 0 when unchecked;
 * the other flag listeners use 1 and 2.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class FlagFourCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	FlagFourCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		int flag = isChecked ? 4 : 0;
		screen.alertFlag3 = flag;
	}
}
