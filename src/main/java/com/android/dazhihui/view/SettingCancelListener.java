/*
 * Sets the main menu's selectedButtonIndex to -1 when the settings dialog's cancel button is
 * pressed.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class SettingCancelListener implements
		DialogInterface.OnClickListener {
	final MainMenuScreen screen;

	SettingCancelListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onClick(DialogInterface localDialogInterface, int which) {
		screen.selectedButtonIndex = -1;
	}
}
