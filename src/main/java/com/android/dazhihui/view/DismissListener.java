/*
 * When the dialog is cancelled, reports button 0 to the bullet screen, the same code
 * PositiveListener sends.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
	final BulletScreen screen;

	DismissListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		screen.onDialogButton(0);
	}
}
