/*
 * Runs the same checks as the order button: any empty code, price or quantity gives hint 0, a code
 * of other than six characters gives hint 1, otherwise confirmation.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class ThreeEntrustOrderClickListener implements View.OnClickListener {
	final ThreeEntrust entrust;

	ThreeEntrustOrderClickListener(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(View v) {
		if (this.entrust.codeEdit.getText().length() == 0 || this.entrust.priceEdit.getText().length() == 0
				|| this.entrust.quantityEdit.getText().length() == 0) {
			this.entrust.showHint(0);
		} else if (this.entrust.codeEdit.getText().length() != 6) {
			this.entrust.showHint(1);
		} else {
			ThreeEntrust.showConfirmDialog(this.entrust);
		}
	}
}
