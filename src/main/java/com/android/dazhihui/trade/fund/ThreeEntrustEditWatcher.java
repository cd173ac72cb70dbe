/*
 * Sets priceEdited on any text change; ThreeEntrustFocusListener reads and clears that flag when
 * focus moves.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class ThreeEntrustEditWatcher implements TextWatcher {
	final ThreeEntrust entrust;

	ThreeEntrustEditWatcher(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.entrust.priceEdited = true;
	}
}
