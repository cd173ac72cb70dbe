/*
 * Sets the main menu's selectedButtonIndex to -1 when the settings dialog is cancelled, for
 * example by Back.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class SettingDismissListener implements
		DialogInterface.OnCancelListener {
	final MainMenuScreen screen;

	SettingDismissListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onCancel(DialogInterface localDialogInterface) {
		screen.selectedButtonIndex = -1;
	}
}
