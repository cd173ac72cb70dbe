/*
 * Confirming the dialog replaces both AppGlobals stock lists, self-selected and later, with empty
 * ones. The empty lists are then saved over STOCK_FREE and STOCK_LATER.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

final class ClearListConfirmListener implements
		DialogInterface.OnClickListener {
	final MainMenuScreen screen;

	ClearListConfirmListener(MainMenuScreen mainMenu) {
		screen = mainMenu;
	}

	@Override
	public final void onClick(DialogInterface localDialogInterface, int which) {
		AppGlobals.freeStocks = new Vector<>();
		AppGlobals.laterStocks = new Vector<>();
		// If no screen is current, saveList skips the write, and the stored lists stay as they
		// were.
		Functions.saveFreeStockList();
		Functions.saveLaterStockList();
	}
}
