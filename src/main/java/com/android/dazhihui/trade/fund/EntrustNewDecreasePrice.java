/*
 * Lowers the price field by one tick when clicked, then recomputes the maximum buyable amount from
 * the owner's available funds. It needs a six-character code and non-empty stock name and price
 * fields; a price that parses to zero or less is left as it is.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtils;

final class EntrustNewDecreasePrice implements View.OnClickListener {
	EntrustNewDecreasePrice(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final void onClick(final View view) {
		if (outer.stockCode.length() == 6 && outer.stockNameText.getText().toString() != null
				&& !outer.stockNameText.getText().toString().equals("")
				&& outer.priceEdit.getText().toString() != null
				&& !outer.priceEdit.getText().toString().equals("")) {

			double currentPrice = DrawUtils.parseDouble(outer.priceEdit.getText()
					.toString());

			if (currentPrice > 0) {
				// The tick follows priceDecimals: 2 subtracts 0.01 and formats "0.00", 3 subtracts
				// 0.001 and formats "0.000", and any other value subtracts 0.01 and formats with
				// the owner's priceFormat. Example: 1.50 with two decimals becomes "1.49".
				switch (outer.priceDecimals) {
				case 2:
					currentPrice = currentPrice - 0.01;
					outer.priceEdit.setText(DrawUtils.formatDecimal(currentPrice,
							"0.00"));
					break;
				case 3:
					currentPrice = currentPrice - 0.001;
					outer.priceEdit.setText(DrawUtils.formatDecimal(currentPrice,
							"0.000"));
					break;
				default:
					currentPrice = currentPrice - 0.01;
					outer.priceEdit.setText(DrawUtils.formatDecimal(currentPrice,
							outer.priceFormat));
					break;
				}
			}
			// Calculate the max stock amounts.
			if (outer.availableFunds > 0
					&& DrawUtils.parseDouble(outer.priceEdit.getText()
							.toString()) > 0) {
				// The maximum is funds divided by the new price, truncated to whole hundreds.
				// Funds 10000 at price 3.00 give 3333.3, which truncates to 33 hundreds and shows
				// "3300". If funds or the price are not positive, the old text stays.
				outer.maxAmountText
						.setText(""
								+ (int) (outer.availableFunds
										/ DrawUtils.parseDouble(outer.priceEdit.getText()
												.toString()) / 100) * 100);
			}

		}
	}

	final EntrustNew outer;
}
