/*
 * Dialog button handler that tells the owning FundCancelTable to send its cancellation, whichever
 * button index was reported.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundCancelTableConfirmClick implements DialogInterface.OnClickListener {
	FundCancelTableConfirmClick(final FundCancelTable owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Confirm fund cancellation.
		outer.sendCancel();
	}

	final FundCancelTable outer;
}
