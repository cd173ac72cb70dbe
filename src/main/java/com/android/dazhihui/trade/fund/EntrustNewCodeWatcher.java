/*
 * Reacts to edits of the stock code field on the owning EntrustNew screen. When the text reaches
 * exactly six characters, it stores the code, asks the owner to query that stock, hides the soft
 * keyboard and resets the refresh thread's wait counter. Any other length clears the name, price,
 * amount and maximum amount displays.
 */
package com.android.dazhihui.trade.fund;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class EntrustNewCodeWatcher implements TextWatcher {
	EntrustNewCodeWatcher(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
	final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
	final int before, final int count) {
		if (s.length() == 6) {
			outer.stockCode = s.toString();
			outer.queryStock();
			((InputMethodManager) outer
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(outer.codeEdit
					.getWindowToken(), 0);
			// Restart the timeout count.
			outer.refreshThread.waitTicks = 0;
		} else {
			outer.clearStockName();
			outer.clearPrice();
			outer.clearAmount();
			outer.clearMaxAmount();
		}
	}

	final EntrustNew outer;
}
