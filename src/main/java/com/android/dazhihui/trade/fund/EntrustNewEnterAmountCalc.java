/*
 * Recomputes the maximum buyable amount when the keyboard's done action fires on the attached
 * field. A stock name must be shown, and both funds and price must be positive. The amount is
 * funds over price, truncated to whole hundreds in long arithmetic: funds 5000 at price 12.5 give
 * 400.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.dazhihui.util.DrawUtils;

final class EntrustNewEnterAmountCalc implements TextView.OnEditorActionListener {
	EntrustNewEnterAmountCalc(final EntrustNew owner) {
		outer = owner;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId,
			final KeyEvent event) {
		// Calculate max stock amounts if "done" has been pressed.
		if (actionId == EditorInfo.IME_ACTION_DONE
				&& outer.stockNameText.getText().toString() != null
				&& !outer.stockNameText.getText().toString().equals("")
				&& outer.availableFunds > 0
				&& DrawUtils.parseDouble(outer.priceEdit.getText()
						.toString()) > 0.00) {
			outer.maxAmountText
					.setText(""
							+ (long) (outer.availableFunds
									/ DrawUtils.parseDouble(outer.priceEdit.getText()
											.toString()) / 100) * 100);
		}
		// Returning false does not consume the action, so the default handling for done still
		// runs, such as hiding the keyboard.
		return false;
	}

	final EntrustNew outer;
}
