/*
 * Click handler that asks the owning EntrustNew screen to refresh, ignoring which view was
 * clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustNewRefreshClick implements View.OnClickListener {
	EntrustNewRefreshClick(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View view) {
		outer.refresh();
	}

	final EntrustNew outer;
}
