/*
 * Submits the phone number typed on RegisterScreen and starts login.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.AppGlobals;

final class RegisterPhoneSubmitClickListener implements View.OnClickListener {
	RegisterPhoneSubmitClickListener(RegisterScreen screen, EditText input) {
		this.screen = screen;
		this.input = input;
	}

	public final void onClick(View v) {
		String phone;
		// Only input of exactly 11 characters is accepted, with no digit check. Other lengths are
		// ignored without feedback. The number goes into AppGlobals.deviceId before the account
		// info and login requests, which run in that order.
		if ((phone = this.input.getText().toString()).length() == 11) {
			AppGlobals.deviceId = phone;
			this.screen.requestAccountInfo();
			this.screen.sendLoginRequest();
		}

	}

	private final EditText input;
	final RegisterScreen screen;
}
