/*
 * Reads the number before the first space of the chosen entry, saves it as
 * TradeConfig.protectMinutes only if it changed, and closes the screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.trade.TradeConfig;

final class ProtectorSelectListener implements View.OnClickListener {
	final ProtectorForm form;

	ProtectorSelectListener(ProtectorForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		int i = 0;
		String str = this.form.protectorItems[this.form.selectedProtector];
		// Every entry except the first starts with the protector number followed by a space
		if (this.form.selectedProtector != 0) {
			try {
				// For "5 xxx" this yields 5; an entry without a space makes indexOf return -1,
				// substring throws, and i stays 0.
				i = Integer.parseInt(str.substring(0, str.indexOf(" ")));
			} catch (Exception e) {
			}
		}
		if (i != TradeConfig.protectMinutes) {
			TradeConfig.protectMinutes = i;
			this.form.protectorStore.saveRecord(20);
			this.form.protectorStore.close();
			this.form.onProtectorChanged();
		}
		this.form.finish();
	}
}
