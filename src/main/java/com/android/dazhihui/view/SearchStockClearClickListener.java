/*
 * Empties both the stored search text and the input field, so the two stay equal.
 */
package com.android.dazhihui.view;

import android.view.View;

final class SearchStockClearClickListener implements View.OnClickListener {
	SearchStockClearClickListener(SearchStockScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		this.screen.mSearchText = "";
		this.screen.mSearchInput.setText(this.screen.mSearchText);
	}

	final SearchStockScreen screen;
}
