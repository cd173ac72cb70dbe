/*
 * Renders search results from the parallel arrays stockNames, stockValues and added held on
 * SearchStockScreen. getCount follows stockNames, so the other two arrays must be at least as
 * long. Each row shows either an add image or an added label. On every bind the add image gets a
 * new SearchStockAddClickListener bound to that position, so a recycled row acts on the item it
 * now shows.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.weltevik.dzh.R;

final class SearchStockAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public SearchStockAdapter(SearchStockScreen screen) {
		this.screen = screen;
		this.mInflater = LayoutInflater.from(screen);
	}

	public final int getCount() {
		return this.screen.stockNames.length;
	}

	public final Object getItem(int position) {
		return this.screen.stockNames[position];
	}

	public final long getItemId(int position) {
		return (long) position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchStockViewHolder holder;
		// Inflation and the view lookups happen once per row view. After that the holder in the
		// tag is reused.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.listview_ele_4, (ViewGroup) null);
			holder = new SearchStockViewHolder(this);
			holder.stockNameView = (TextView) convertView.findViewById(R.id.listele4_tx01);
			holder.stockValueView = (TextView) convertView.findViewById(R.id.listele4_tx02);
			holder.checkerView = (TextView) convertView.findViewById(R.id.listele4_tx03);
			holder.adderView = (ImageView) convertView.findViewById(R.id.listele4_add);
			convertView.setTag(holder);
		} else {
			holder = (SearchStockViewHolder) convertView.getTag();
		}

		holder.stockNameView.setText(this.screen.stockNames[position]);
		holder.stockValueView.setText(this.screen.stockValues[position]);
		holder.stockValueView.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
		holder.stockValueView.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
		// Visibility is set in both branches, because a recycled view may still carry the other
		// state.
		if (this.screen.added[position]) {
			holder.adderView.setVisibility(View.GONE);
			holder.checkerView.setVisibility(View.VISIBLE);
			holder.checkerView.setText("已加入");
			// The label text and size are set only when the label is shown. A hidden label keeps
			// whatever it last had.
			holder.checkerView.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);
		} else {
			holder.adderView.setVisibility(View.VISIBLE);
			holder.checkerView.setVisibility(View.GONE);
		}

		holder.adderView.setOnClickListener(new SearchStockAddClickListener(this, position));
		return convertView;
	}

	final SearchStockScreen screen;
}
