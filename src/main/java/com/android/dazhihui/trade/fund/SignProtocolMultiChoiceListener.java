/*
 * Keeps SignProtocol.selectedAccounts in step with a multi-choice dialog: checking an item adds
 * its text, and unchecking removes it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class SignProtocolMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final SignProtocol protocol;
	private final String[] items;

	SignProtocolMultiChoiceListener(SignProtocol protocol, String[] items) {
		this.protocol = protocol;
		// The which index points into this array, so it must list the items in the order the
		// dialog shows them.
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			this.protocol.selectedAccounts.add(this.items[which]);
		} else {
			this.protocol.selectedAccounts.remove(this.items[which]);
		}
	}
}
