/*
 * List adapter for hot-key settings that keeps three parallel arrays (titles, checked states, ids)
 * indexed by row. Each row is drawn as a checkable item and highlighted when its position equals
 * the screen's pendingIndex. toggle and moveUp change the arrays in place and then notify the list
 * to redraw.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

final class HotKeyAdapter extends BaseAdapter {
	/**
	 * The three arrays must have equal lengths: getCount uses titles, while getView and moveUp
	 * index checkedStates and ids at the same positions.
	 */
	public String[] titles;
	public boolean[] checkedStates;
	public byte[] ids;
	private LayoutInflater inflater;

	public HotKeyAdapter(HotKeySettingScreen screen, String[] titles, boolean[] checkedStates, byte[] ids) {
		this.screen = screen;
		this.inflater = LayoutInflater.from(screen);
		this.titles = titles;
		this.checkedStates = checkedStates;
		this.ids = ids;
	}

	/**
	 * No bounds check here; an out-of-range index throws.
	 */
	public final void toggle(int index) {
		this.checkedStates[index] = !this.checkedStates[index];
		notifyDataSetChanged();
	}

	public final void moveUp(int index) {
		// Row 0 has nothing above it, and out-of-range indexes are ignored.
		if (index <= 0 || index >= this.titles.length) {
			return;
		}
		// Swaps all three arrays together so that the title, check state and id of a row stay
		// aligned.
		String title = this.titles[index];
		this.titles[index] = this.titles[index - 1];
		this.titles[index - 1] = title;
		boolean checked = this.checkedStates[index];
		this.checkedStates[index] = this.checkedStates[index - 1];
		this.checkedStates[index - 1] = checked;
		byte id = this.ids[index];
		this.ids[index] = this.ids[index - 1];
		this.ids[index - 1] = id;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.titles.length;
	}

	public final Object getItem(int position) {
		return this.titles[position];
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses convertView when given; otherwise inflates the platform multiple-choice row,
			// which is a CheckedTextView.
			convertView = this.inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
		}
		CheckedTextView item = (CheckedTextView) convertView;
		item.setText(this.titles[position]);
		item.setChecked(this.checkedStates[position]);
		// The pending row gets an opaque dark blue background, and the others get transparent (0).
		item.setBackgroundColor(position == this.screen.pendingIndex ? 0xFF1E3C64 : 0);
		return convertView;
	}

	final HotKeySettingScreen screen;
}
