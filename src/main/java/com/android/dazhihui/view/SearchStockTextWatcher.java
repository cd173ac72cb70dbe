/*
 * Runs a stock search after each edit of the search input on SearchStockScreen, logging every
 * callback at warning level. onTextChanged stores the new text before afterTextChanged calls
 * searchStock, so the search sees it. The time is then recorded in mLastSearchTime.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class SearchStockTextWatcher implements TextWatcher {
	SearchStockTextWatcher(SearchStockScreen screen) {
		this.screen = screen;
	}

	public final void afterTextChanged(Editable editable) {
		Log.w(this.screen.mLogTag, "afterTextChanged");
		this.screen.searchStock();
		this.screen.mLastSearchTime = System.currentTimeMillis();
		Log.w(this.screen.mLogTag, "mLastSearchTime = " + this.screen.mLastSearchTime);
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		Log.w(this.screen.mLogTag, "beforeTextChanged");
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		Log.w(this.screen.mLogTag, "onTextChanged");
		this.screen.mSearchText = text;
	}

	final SearchStockScreen screen;
}
