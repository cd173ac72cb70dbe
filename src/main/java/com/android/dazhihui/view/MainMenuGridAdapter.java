/*
 * Supplies the main menu grid with cells from two parallel two-dimensional string arrays, where
 * the first index is a page. selectedIndex picks the page row, getCount and getItem read the
 * titles row, and getView fills a recycled cell with the matching title and subtitle. Nothing here
 * tells the grid when selectedIndex changes, so the new page appears only once the grid asks the
 * adapter again.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.weltevik.dzh.R;

final class MainMenuGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Page row used in both arrays. It must be below titles.length, and subtitles[selectedIndex]
	 * must be at least as long as titles[selectedIndex], or getView throws.
	 */
	public int selectedIndex;
	private String[][] subtitles;
	private String[][] titles;

	public MainMenuGridAdapter(MainMenuScreen mainmenuscreen, String[][] as, String[][] as1) {
		this.screen = mainmenuscreen;
		inflater = LayoutInflater.from(mainmenuscreen);
		titles = as;
		subtitles = as1;
	}

	public final int getCount() {
		// The count follows the titles row only. For example, a titles[1] of length 4 gives four
		// cells.
		return titles[selectedIndex].length;
	}

	public final Object getItem(int position) {
		return titles[selectedIndex][position];
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ElementViewHolder holder;
		// Inflation and the two findViewById lookups happen only for a fresh view. A recycled view
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_ele_2, null);
			holder = new ElementViewHolder(this, (byte) 0);
			holder.title = (TextView) convertView.findViewById(R.id.listele2_tx01);
			holder.subtitle = (TextView) convertView.findViewById(R.id.listele2_tx02);
			convertView.setTag(holder);
		} else {
			holder = (ElementViewHolder) convertView.getTag();
		}

		// Text sizes are recomputed on every bind from the global sizes divided by scaleFactor, so
		// later changes to those globals show up as cells rebind.
		holder.title.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
		holder.title.setTextColor(-1);
		holder.subtitle.setTextSize(AppGlobals.pageCountG / AppGlobals.scaleFactor);
		holder.subtitle.setTextColor(-31998);
		holder.title.setText(titles[selectedIndex][position]);
		holder.subtitle.setText(subtitles[selectedIndex][position]);
		return convertView;
	}

	final MainMenuScreen screen;
}
