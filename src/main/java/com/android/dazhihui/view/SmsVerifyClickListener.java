/*
 * Reads the trimmed SMS code and does nothing if it is empty. Otherwise it hides the keyboard,
 * stores the code in the screen's userId and sends the check-code request.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SmsVerifyClickListener implements View.OnClickListener {
	SmsVerifyClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		String code = this.screen.smsCodeEdit.getText().toString().trim();
		if (code.length() == 0) {
			return;
		}
		((InputMethodManager) this.screen.getSystemService("input_method"))
				.hideSoftInputFromWindow(this.screen.smsCodeEdit.getWindowToken(), 2);
		this.screen.userId = code;
		RegisterScreen.sendCheckCodeRequest(this.screen);
	}

	final RegisterScreen screen;
}
