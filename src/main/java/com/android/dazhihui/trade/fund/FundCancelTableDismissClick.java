/*
 * Dialog button handler with an empty body; the owning FundCancelTable is not touched and no
 * cancellation is sent.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundCancelTableDismissClick implements DialogInterface.OnClickListener {
	FundCancelTableDismissClick(final FundCancelTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// "Dismiss" the fund cancel dialog.
		return;
	}

	final FundCancelTable outer;
}
