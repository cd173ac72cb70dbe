/*
 * Watches the FundMS code field. A six-character code is stored in fundCode and queryFund is
 * called. Any other length sets seatCode to null and blanks nameEdit, doEdit and canEdit, so no
 * stale values remain from an earlier code.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundMSCodeWatcher implements TextWatcher {
	FundMSCodeWatcher(final FundMS owner) {
		outer = owner;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		if (s.length() == 6) {
			outer.fundCode = s.toString();
			outer.queryFund();
		} else {
			outer.seatCode = null;
			outer.nameEdit.setText("");
			outer.doEdit.setText("");
			outer.canEdit.setText("");
		}
	}

	final FundMS outer;
}
