/*
 * Closes the register screen when clicked, with no saving or process kill.
 */
package com.android.dazhihui.view;

import android.view.View;

final class WordExitListener implements View.OnClickListener {
	WordExitListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		this.screen.finish();
	}

	final RegisterScreen screen;
}
