/*
 * Opens the web registration page from RegisterScreen and finishes the screen, hiding the keyboard
 * for both fields first.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;

final class RegisterWebClickListener implements View.OnClickListener {
	RegisterWebClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) this.screen.getSystemService("input_method");
		inputManager.hideSoftInputFromWindow(this.screen.passwordField.getWindowToken(), 2);
		inputManager.hideSoftInputFromWindow(this.screen.accountField.getWindowToken(), 2);
		String url = "http://community.example/market/register";
		// A non-empty deviceName is appended as /from/name/. For example, a name of abc gives the
		// base address followed by /from/abc/. A null or empty name keeps the plain address.
		if (AppGlobals.deviceName != null && AppGlobals.deviceName.length() > 0) {
			url = new StringBuilder(String.valueOf(url)).append("/from/").append(AppGlobals.deviceName)
					.append("/").toString();
		}

		Functions.openUrlOrScreen(this.screen, (String) null, url, (String) null);
		this.screen.finish();
	}

	final RegisterScreen screen;
}
