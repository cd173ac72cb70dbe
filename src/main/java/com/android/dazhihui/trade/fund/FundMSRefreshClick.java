/*
 * Click handler that calls the owner's sendEntrust directly, with no input checks done here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class FundMSRefreshClick implements View.OnClickListener {
	FundMSRefreshClick(final FundMS owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View v) {
		outer.sendEntrust();
	}

	final FundMS outer;
}
