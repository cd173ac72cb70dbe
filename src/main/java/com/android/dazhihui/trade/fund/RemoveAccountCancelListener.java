/*
 * Negative button of the remove-account dialog; it does nothing, so the dialog only closes and
 * nothing is removed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class RemoveAccountCancelListener implements DialogInterface.OnClickListener {
	final RemoveAccountItemClickListener parent;

	RemoveAccountCancelListener(RemoveAccountItemClickListener listener) {
		this.parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
