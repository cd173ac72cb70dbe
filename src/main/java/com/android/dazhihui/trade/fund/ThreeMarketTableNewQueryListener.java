/*
 * Starts a new quote search: rejects codes that are not six characters with an alert, otherwise
 * resets paging to 0, clears and redraws the table, requests quotes and hides the keyboard.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ThreeMarketTableNewQueryListener implements View.OnClickListener {
	final ThreeMarketTableNew tmtn;

	ThreeMarketTableNewQueryListener(ThreeMarketTableNew tmtn) {
		this.tmtn = tmtn;
	}

	@Override
	public final void onClick(View v) {
		this.tmtn.quoteCode = this.tmtn.inputEdit.getText().toString();
		if (this.tmtn.quoteCode.length() != 6) {
			this.tmtn.showAlertDialog("股票代码必须为6位");
			return;
		}
		this.tmtn.pageStart = 0;
		this.tmtn.lastStart = 0;
		this.tmtn.tableLayout.clearRows();
		this.tmtn.tableLayout.reset();
		this.tmtn.tableLayout.postInvalidate();
		// Zeroing tickCount restarts the refresher's 24-tick countdown from this request.
		this.tmtn.refresher.tickCount = 0;
		this.tmtn.requestQuote(true);
		((InputMethodManager) this.tmtn.getSystemService("input_method"))
				.hideSoftInputFromWindow(this.tmtn.inputEdit.getWindowToken(), 0);
	}
}
