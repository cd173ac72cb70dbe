/*
 * Watches the fund code field of FundAtone. A full six-character code is stored in fundCode and
 * triggers requestFundInfo. Any other length blanks the company, fund name, net value and
 * available texts, so details from an earlier code do not remain visible.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundAtoneCodeWatcher implements TextWatcher {
	FundAtoneCodeWatcher(final FundAtone owner) {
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
			outer.requestFundInfo();
		} else {
			outer.companyText.setText("");
			outer.fundNameText.setText("");
			outer.netValueText.setText("");
			outer.availableText.setText("");
		}
	}

	final FundAtone outer;
}
