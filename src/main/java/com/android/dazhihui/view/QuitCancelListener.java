/*
 * Negative button of the quit dialog; its onClick does nothing, so the dialog just closes and the
 * app keeps running.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {
	QuitCancelListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final RegisterScreen screen;
}
