/*
 * Editor-action listener that hides the soft keyboard from the form's input field each time an
 * editor action arrives, whatever the action id.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class FundOpenHideKeyboardListener implements TextView.OnEditorActionListener {
    final FundOpenForm fundOpenForm;

    FundOpenHideKeyboardListener(FundOpenForm fundOpenForm) {
        this.fundOpenForm = fundOpenForm;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ((InputMethodManager) this.fundOpenForm.getSystemService("input_method")).hideSoftInputFromWindow(this.fundOpenForm.inputEdit.getWindowToken(), 0);
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the keyboard is hidden.
        return false;
    }
}
