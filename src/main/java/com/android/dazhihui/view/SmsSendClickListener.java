/*
 * Sends the registration request through RegisterScreen's static helper when clicked.
 */
package com.android.dazhihui.view;

import android.view.View;

final class SmsSendClickListener implements View.OnClickListener {
	SmsSendClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		RegisterScreen.sendRegisterRequest(this.screen);
	}

	final RegisterScreen screen;
}
