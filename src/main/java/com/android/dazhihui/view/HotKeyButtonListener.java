/*
 * Moves the pending row up one place. It decrements pendingIndex first and then swaps the old row
 * with the one above, so the highlight follows the moved row.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.Button;

final class HotKeyButtonListener implements View.OnClickListener {
	HotKeyButtonListener(HotKeySettingScreen screen, Button button) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		if (this.screen.pendingIndex > 0) {
			this.screen.pendingIndex--;
			this.screen.hotkeyAdapter.moveUp(this.screen.pendingIndex + 1);
		}
	}

	final HotKeySettingScreen screen;
}
