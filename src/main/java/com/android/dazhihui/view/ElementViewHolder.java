/*
 * Holds the title and subtitle views of one grid cell, along with the adapter that made it.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

final class ElementViewHolder {
	TextView title;
	TextView subtitle;

	ElementViewHolder(MainMenuGridAdapter adapter, byte type) {
		this.adapter = adapter;
	}

	final MainMenuGridAdapter adapter;
}
