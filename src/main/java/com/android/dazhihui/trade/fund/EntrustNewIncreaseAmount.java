/*
 * Raises the order amount by one step when clicked, once a six-character code is set and a stock
 * name is shown. An empty amount field is seeded with a single step instead of being incremented.
 * Trade types 81 to 84 use a step of 1000 for codes starting with "83" and 100 for other codes;
 * all other trade types use 100.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class EntrustNewIncreaseAmount implements View.OnClickListener {
	EntrustNewIncreaseAmount(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View view) {
		if (outer.stockCode.length() == 6 && outer.stockNameText.getText().toString() != null
				&& !outer.stockNameText.getText().toString().equals("")) {

			if (outer.amountEdit.getText().toString() == null
					|| outer.amountEdit.getText().toString().equals("")) {
				// Reset amount.
				if (outer.tradeType == 83
						|| outer.tradeType == 84
						|| outer.tradeType == 81
						|| outer.tradeType == 82) {
					if (outer.stockCode.substring(0, 2).equals("83")) {
						outer.amountEdit.setText("" + 1000);
					} else {
						outer.amountEdit.setText("" + 100);
					}

				} else {
					outer.amountEdit.setText("" + 100);
				}
			} else {
				// Increase amount.
				int currentAmount = DrawUtils.parseInt(outer.amountEdit.getText().toString());

				// The same step rules apply when adding to an existing value. Example: 200 on a
				// code not starting with "83" becomes 300, and 2000 on an "83" code under type 84
				// becomes 3000.
				if (outer.tradeType == 83
						|| outer.tradeType == 84
						|| outer.tradeType == 81
						|| outer.tradeType == 82) {
					if (outer.stockCode.substring(0, 2).equals("83")) {
						currentAmount = currentAmount + 1000;
						outer.amountEdit.setText(new StringBuilder().append(currentAmount).toString());
					}else {
						currentAmount = currentAmount + 100;
						outer.amountEdit.setText(new StringBuilder().append(currentAmount).toString());
					}
				} else {
					currentAmount = currentAmount + 100;
					outer.amountEdit.setText(new StringBuilder().append(currentAmount).toString());
				}
			}
		}
	}

	final EntrustNew outer;
}
