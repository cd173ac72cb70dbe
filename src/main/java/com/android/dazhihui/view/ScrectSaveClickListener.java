/*
 * Saves the values from ScrectScreen's two inputs when clicked.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.storage.PreferenceStore;

final class ScrectSaveClickListener implements View.OnClickListener {
	ScrectSaveClickListener(ScrectScreen screen, EditText dbInput, EditText ipInput) {
		this.screen = screen;
		this.dbInput = dbInput;
		this.ipInput = ipInput;
	}

	public final void onClick(View v) {
		// The first input only updates AppGlobals.tradeServerAddress in memory, and only while
		// AppGlobals.ready is true. The second input is always persisted as SERIP through a new
		// PreferenceStore that is closed right after.
		if (AppGlobals.ready) {
			AppGlobals.tradeServerAddress = this.dbInput.getText().toString();
		}

		String serverIp = this.ipInput.getText().toString();
		PreferenceStore store = new PreferenceStore(this.screen);
		store.putString("SERIP", serverIp);
		store.close();
	}

	private final EditText dbInput;
	private final EditText ipInput;
	final ScrectScreen screen;
}
