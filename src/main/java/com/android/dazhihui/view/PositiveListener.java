/*
 * Reports button 0 to the bullet screen when the dialog's positive button is pressed.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class PositiveListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;

	PositiveListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		screen.onDialogButton(0);
	}
}
