/*
 * Applies one settings dialog when it is confirmed, with position naming which dialog. The chosen
 * option comes from screen.selectedButtonIndex, which counts from 1; it is reset to -1 here, so
 * the next dialog starts with no choice. Choices are saved to AppGlobals and PreferenceStore,
 * while position 0 opens a follow-up dialog instead.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.storage.PreferenceStore;

final class SettingConfirmListener implements
		DialogInterface.OnClickListener {
	final MainMenuScreen screen;
	private final int position;

	SettingConfirmListener(MainMenuScreen mainMenu, int position) {
		screen = mainMenu;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface localDialogInterface, int which) {
		// An index of 0 or -1 makes the choice negative, which leaves positions 0 to 3 unchanged;
		// an index of 2 gives choice 1.
		int choice = screen.selectedButtonIndex - 1;
		screen.selectedButtonIndex = -1;
		PreferenceStore store = new PreferenceStore(screen);
		if (position == 0) {
			if (choice >= 0) {
				// Dialog ids are offset by 2, so choice 0 opens dialog 2.
				screen.showDialog(choice + 2);
			}
		} else if (position == 1 && choice >= 0) {
			AppGlobals.infoAutoShow = choice;
			store.putInt("INFO_AUTO_SHOW", choice);
		} else if (position == 2 && choice >= 0) {
			AppGlobals.f10Choice = choice;
			store.putInt("TABLE_F10", choice);
		} else if (position == 3 && choice >= 0) {
			AppGlobals.firstView = choice;
			store.putInt("FIRST_VIEW", choice);
		} else if (position == 4) {
			screen.sendAlertFlags();
		} else if (position == 5) {
			// Only savedFlags.length entries are copied; any further messageBoxChoices keep their
			// values.
			System.arraycopy(screen.savedFlags, 0, AppGlobals.messageBoxChoices, 0, screen.savedFlags.length);
			store.putBytes("MESSAGEBOX_CHOICE", AppGlobals.messageBoxChoices);
		} else if (position == 6) {
			// The three spinners, in order, set the rank, minute and kline refresh values through
			// getRefreshInterval.
			AppGlobals.rankRefreshSeconds = screen.getRefreshInterval(screen.frequencySpinners[0].getSelectedItemPosition());
			AppGlobals.minuteRefreshSeconds = screen.getRefreshInterval(screen.frequencySpinners[1].getSelectedItemPosition());
			AppGlobals.klineRefreshSeconds = screen.getRefreshInterval(screen.frequencySpinners[2].getSelectedItemPosition());
			store.putInt("TIME_RANK", AppGlobals.rankRefreshSeconds);
			store.putInt("TIME_MINUTE", AppGlobals.minuteRefreshSeconds);
			store.putInt("TIME_KLINE", AppGlobals.klineRefreshSeconds);
		}
		// The store is opened for every position, including 0 and 4, which write nothing here, and
		// it is closed once.
		store.close();
	}
}
