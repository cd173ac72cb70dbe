/*
 * Watches the code field: at exactly six characters it stores stockCode and sends a query; at any
 * other length it clears the holder number and edited-price flag and blanks the name, total, bid
 * and ask fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class ThreeEntrustCodeWatcher implements TextWatcher {
	final ThreeEntrust entrust;

	ThreeEntrustCodeWatcher(ThreeEntrust entrust) {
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
		// Runs on every edit, so typing the sixth digit queries, while deleting one or adding a
		// seventh clears.
		if (s.length() == 6) {
			this.entrust.stockCode = s.toString();
			this.entrust.sendQueryRequest();
			return;
		}
		ThreeEntrust.clearHolderNo(this.entrust);
		ThreeEntrust.resetPriceEdited(this.entrust);
		this.entrust.nameView.setText("股票代码");
		this.entrust.totalEdit.setText("");
		this.entrust.bidView.setText("");
		this.entrust.askView.setText("");
	}
}
