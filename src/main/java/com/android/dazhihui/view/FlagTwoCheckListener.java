/*
 * Checkbox listener that sets the screen's alertFlag2 to 2 when checked and to 0 when unchecked;
 * the other flag listeners use 1 and 4.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class FlagTwoCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final MainMenuScreen screen;

	FlagTwoCheckListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		int flag = isChecked ? 2 : 0;
		screen.alertFlag2 = flag;
	}
}
