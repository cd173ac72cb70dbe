/*
 * On any focus change, gained or lost, shows the price text in a dialog if priceEdited is set,
 * then clears the flag so one edit yields one dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class ThreeEntrustFocusListener implements View.OnFocusChangeListener {
	final ThreeEntrust entrust;

	ThreeEntrustFocusListener(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (this.entrust.priceEdited) {
			this.entrust.showMessageDialog(this.entrust.priceEdit.getText().toString());
			this.entrust.priceEdited = false;
		}
	}
}
