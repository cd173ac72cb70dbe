/*
 * When the dialog is cancelled, reports button 1 to the bullet screen, the same code
 * NegativeListener sends.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final BulletScreen screen;

	CancelListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		screen.onDialogButton(1);
	}
}
