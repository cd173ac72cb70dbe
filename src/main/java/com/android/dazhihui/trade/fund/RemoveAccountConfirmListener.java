/*
 * Positive button of the remove-account dialog: calls removeSelectedAccount, which acts on the row
 * index the item listener stored in selectedPosition before showing the dialog.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class RemoveAccountConfirmListener implements DialogInterface.OnClickListener {
	final RemoveAccountItemClickListener parent;

	RemoveAccountConfirmListener(RemoveAccountItemClickListener listener) {
		this.parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RemoveAccount removeAccount = this.parent.account;
		int i = this.parent.account.selectedPosition;
		removeAccount.removeSelectedAccount();
	}
}
