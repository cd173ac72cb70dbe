/*
 * Handles the login button: it hides the keyboard for both fields and stores the trimmed account
 * and password on the screen. Only when both are non-empty does it clear the retry flag and send
 * the login request; otherwise it returns silently.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class AccountLoginListener implements View.OnClickListener {
	AccountLoginListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) this.screen.getSystemService("input_method");
		// Flag 2 is HIDE_NOT_ALWAYS.
		inputManager.hideSoftInputFromWindow(this.screen.passwordEdit.getWindowToken(), 2);
		inputManager.hideSoftInputFromWindow(this.screen.accountEdit.getWindowToken(), 2);
		this.screen.userName = this.screen.accountEdit.getText().toString().trim();
		this.screen.password = this.screen.passwordEdit.getText().toString().trim();
		if (this.screen.userName.length() == 0 || this.screen.password.length() == 0) {
			return;
		}
		RegisterScreen.clearRetryFlag(this.screen);
		this.screen.sendLoginRequest();
	}

	final RegisterScreen screen;
}
