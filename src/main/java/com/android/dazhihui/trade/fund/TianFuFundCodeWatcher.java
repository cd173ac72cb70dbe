/*
 * At exactly six characters asks the fund screen to request that code's information; at any other
 * length, including seven, clears the previous query result.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class TianFuFundCodeWatcher implements TextWatcher {	
	final TianFuFundEntrust entrust;

	TianFuFundCodeWatcher(TianFuFundEntrust entrust) {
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
		if (s.length() == 6) {
			TianFuFundEntrust.requestCodeInfo(this.entrust);
		} else {
			TianFuFundEntrust.clearQueryResult(this.entrust);
		}
	}
}
