/*
 * Handles the auto-login checkbox. Checking it stores 0 in AppGlobals.autoLoginChoice and checks
 * the save box; unchecking stores 1. Either value is then written under AUTO_LOGIN.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppGlobals;

final class AccountAutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	AccountAutoLoginCheckListener(RegisterScreen screen, CheckBox saveBox) {
		this.screen = screen;
		this.saveBox = saveBox;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			AppGlobals.autoLoginChoice = 0;
			// Auto-login implies a saved account. setChecked fires the save box's own change
			// listener when its state actually changes.
			this.saveBox.setChecked(true);
		} else {
			AppGlobals.autoLoginChoice = 1;
		}
		this.screen.settingsStore.putInt("AUTO_LOGIN", AppGlobals.autoLoginChoice);
		this.screen.settingsStore.close();
	}

	final RegisterScreen screen;
	private final CheckBox saveBox;
}
