/*
 * Every edit of the FundEntrust code field resets confirmFlag to "0", whatever the length, so a
 * confirmation never carries over to another code. A six-character code is stored in fundCode and
 * fund info is requested. Any other length blanks the company, name, net value, available and fee
 * texts.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundEntrustCodeWatcher implements TextWatcher {
	FundEntrustCodeWatcher(final FundEntrust owner) {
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
			outer.confirmFlag = "0";
			outer.fundCode = s.toString();
			outer.requestFundInfo();
		} else {
			// Not a full fund code: clear the fund details.
			outer.companyText.setText("");
			outer.fundNameText.setText("");
			outer.netValueText.setText("");
			outer.availableText.setText("");
			outer.feeText.setText("");
			outer.confirmFlag = "0";
		}
	}

	final FundEntrust outer;
}
