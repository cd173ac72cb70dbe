/*
 * Handles the remember-account checkbox. Checking it stores 0 in AppGlobals.rememberAccount;
 * unchecking stores 1 and unchecks the auto-login box. The value is written under MARK_NAME.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppGlobals;

final class AccountSaveCheckListener implements CompoundButton.OnCheckedChangeListener {
	AccountSaveCheckListener(RegisterScreen screen, CheckBox autoLoginBox, CheckBox saveBox) {
		this.screen = screen;
		this.autoLoginBox = autoLoginBox;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			AppGlobals.rememberAccount = 0;
		} else {
			AppGlobals.rememberAccount = 1;
			// Auto-login is switched off together with saving, the reverse of the auto-login
			// listener checking the save box.
			this.autoLoginBox.setChecked(false);
		}
		this.screen.settingsStore.putInt("MARK_NAME", AppGlobals.rememberAccount);
		// The shared settingsStore is closed after each single write.
		this.screen.settingsStore.close();
	}

	final RegisterScreen screen;
	private final CheckBox autoLoginBox;
}
