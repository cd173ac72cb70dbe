/*
 * Caches the four child views of one search result row, so SearchStockAdapter can rebind a
 * recycled view without looking them up again.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchStockViewHolder {
	TextView stockNameView;
	TextView stockValueView;
	TextView checkerView;
	ImageView adderView;

	SearchStockViewHolder(SearchStockAdapter adapter) {
		this.adapter = adapter;
	}

	final SearchStockAdapter adapter;
}
