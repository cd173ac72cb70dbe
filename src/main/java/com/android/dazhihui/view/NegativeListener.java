/*
 * Reports button 1 to the bullet screen when the dialog's negative button is pressed.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class NegativeListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;

	NegativeListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		screen.onDialogButton(1);
	}
}
