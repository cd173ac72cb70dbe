/*
 * Confirms quitting: saves the free and later stock lists, finishes every window and this screen,
 * then kills the process. Saving comes first because nothing runs after the kill.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
	QuitConfirmListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Functions.saveFreeStockList();
		Functions.saveLaterStockList();
		WindowsManager.finishAll();
		this.screen.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	final RegisterScreen screen;
}
