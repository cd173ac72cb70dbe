/*
 * Guards the registration code button with a five-minute wait measured from AppGlobals.syncMs.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;

final class RegisterCodeClickListener implements View.OnClickListener {
	RegisterCodeClickListener(RegisterScreen screen, EditText input) {
		this.screen = screen;
		this.input = input;
	}

	public final void onClick(View v) {
		// 300000 ms is five minutes. RegisterSmsClickListener sets syncMs when it sends its
		// message, so pressing within that window shows WarnActivity type 18 instead of the word
		// layout.
		if (System.currentTimeMillis() - AppGlobals.syncMs < 300000L) {
			WarnActivity.setScreen(this.screen);
			Bundle extras = new Bundle();
			extras.putInt("type", 18);
			Intent intent;
			(intent = new Intent()).putExtras(extras);
			intent.setClass(this.screen, WarnActivity.class);
			this.screen.startActivity(intent);
		} else {
			((InputMethodManager) this.screen.getSystemService("input_method"))
					.hideSoftInputFromWindow(this.input.getWindowToken(), 2);
			this.screen.showWordLayout();
		}
	}

	private final EditText input;
	final RegisterScreen screen;
}
