/*
 * Validates the code and amount fields before a FundAtone redemption is confirmed. Error 0 means
 * either field is empty, and error 1 means the code is not six characters long. Otherwise a
 * TradeConfirmDialog is built with the confirm type, code, shown fund name and amount text; the
 * amount is not checked beyond being non-empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TradeConfirmDialog;

final class FundAtoneQueryClick implements View.OnClickListener {
	FundAtoneQueryClick(final FundAtone owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View arg0) {
		String code = outer.codeEdit.getText().toString();
		String amount = outer.amountEdit.getText().toString();
		if (code.length() == 0 || amount.length() == 0) {
			outer.showError(0);
		} else if (code.length() != 6) {
			// Gotta be the right length.
			outer.showError(1);
		}
		else {
			new TradeConfirmDialog(outer, outer.confirmType,
					outer.codeEdit.getText().toString(), outer.fundNameText.getText().toString(),
					outer.amountEdit.getText().toString());
		}
	}

	final FundAtone outer;

}
