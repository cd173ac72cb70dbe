/*
 * Dialog button handler that finishes the init screen and then kills the app's own process, so the
 * whole app ends.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
	final InitScreen screen;

	CancelButtonListener(InitScreen initScreen) {
		screen = initScreen;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		screen.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
