/*
 * Validates the code field, then opens a TradeConfirmDialog with the code, the shown fund name and
 * the dividend option at the spinner's current position. Error 0 means an empty code, and error 1
 * means a code that is not exactly six characters. The option index is read from the spinner, not
 * from selectedPosition, so dividendOptions needs an entry for every spinner position.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TradeConfirmDialog;

final class FundDividendQueryClick implements View.OnClickListener {
    FundDividendQueryClick(final FundDividend owner) {
        outer = owner;
    }

    @Override
    public final void onClick(final View v) {
        final String symbol = outer.codeEdit.getText().toString();
        if (symbol.length() == 0) {
            // Oops! Symbol not specified.
            outer.showError(0);
        } else if (symbol.length() != 6) {
            // Oops! Symbol invalid.
            outer.showError(1);
        } else {
            new TradeConfirmDialog(outer, outer.confirmType, outer.codeEdit.getText()
				.toString(), outer.fundNameText.getText().toString(), outer.dividendOptions[outer.dividendSpinner.getSelectedItemPosition()]);
          }
    }

    final FundDividend outer;
}
