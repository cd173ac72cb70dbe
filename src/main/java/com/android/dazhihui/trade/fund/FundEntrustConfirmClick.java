/*
 * Dialog button handler that sets confirmFlag to "1" before calling sendEntrust and then
 * afterEntrustSent, so the send sees the confirmed flag.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundEntrustConfirmClick implements
		DialogInterface.OnClickListener {
	FundEntrustConfirmClick(final FundEntrust owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Mark the entrust as confirmed.
		outer.confirmFlag = "1";
		outer.sendEntrust();
		outer.afterEntrustSent();
	}

	final FundEntrust outer;
}
