/*
 * Holds one row's name and value text views, kept as the row tag so AccountListAdapter skips
 * repeated lookups.
 */
package com.android.dazhihui.trade.fund;

import android.widget.TextView;

final class AccountListViewHolder {
	final AccountListAdapter adapter;
	TextView nameView;
	TextView valueView;

	private AccountListViewHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}

	AccountListViewHolder(AccountListAdapter adapter, byte b) {
		this(adapter);
	}
}
