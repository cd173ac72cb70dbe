/*
 * Dialog button handler that resets the owner's confirmFlag to "0", undoing the "1" that
 * FundEntrustConfirmClick sets.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class FundEntrustCancelClick implements
		DialogInterface.OnClickListener {
	FundEntrustCancelClick(final FundEntrust owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Clear the confirmed flag.
		outer.confirmFlag = "0";
	}

	final FundEntrust outer;
}
