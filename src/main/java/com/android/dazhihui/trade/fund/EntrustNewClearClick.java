/*
 * Click listener that calls clearAll on the EntrustNew screen that owns it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class EntrustNewClearClick implements View.OnClickListener {
	EntrustNewClearClick(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View view) {
		outer.clearAll();
	}

	final EntrustNew outer;
}
