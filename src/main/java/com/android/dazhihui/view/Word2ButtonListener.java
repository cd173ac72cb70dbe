/*
 * Switches the register screen to its SMS layout when clicked.
 */
package com.android.dazhihui.view;

import android.view.View;

final class Word2ButtonListener implements View.OnClickListener {
	Word2ButtonListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		RegisterScreen.showSmsLayout(this.screen);
	}

	final RegisterScreen screen;
}
