/*
 * Shows the names and values arrays as two-column list rows for the RemoveAccount screen. A row is
 * inflated once, its two text views are cached in an AccountListViewHolder set as the view's tag,
 * and reused rows are only restyled and refilled.
 */
package com.android.dazhihui.trade.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class AccountListAdapter extends BaseAdapter {
	final RemoveAccount account;
	private LayoutInflater inflater;
	private String[] names;
	private String[] values;

	public AccountListAdapter(RemoveAccount account, String[] names, String[] values) {
		this.account = account;
		this.inflater = LayoutInflater.from(account);
		this.names = names;
		this.values = values;
	}

	@Override
	public final int getCount() {
		return this.names.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.names[position];
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountListViewHolder viewHolder;
		if (convertView == null) {
			// A null parent inflates the row unattached; the list attaches the returned view
			// itself.
			convertView = this.inflater.inflate(R.layout.listview_ele_2, null);
			viewHolder = new AccountListViewHolder(this, (byte) 0);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listele2_tx01);
			viewHolder.valueView = (TextView) convertView.findViewById(R.id.listele2_tx02);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AccountListViewHolder) convertView.getTag();
		}
		// Styling runs on every call so recycled rows match new ones; -1 is opaque white in ARGB.
		viewHolder.nameView.setTextSize(24.0f);
		viewHolder.nameView.setTextColor(-1);
		viewHolder.valueView.setTextSize(24.0f);
		viewHolder.valueView.setTextColor(-31998);
		viewHolder.nameView.setText(this.names[position]);
		// The count comes from names alone, so values must be at least as long or this index
		// throws.
		viewHolder.valueView.setText(this.values[position]);
		return convertView;
	}
}
