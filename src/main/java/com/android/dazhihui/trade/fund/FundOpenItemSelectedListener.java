/*
 * Spinner listener that stores the chosen position in the form's selectedType and toggles the
 * optional field: position 0 fills it with fixed text and blocks focus, and any other position
 * clears it and moves focus into it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class FundOpenItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FundOpenForm fundOpenForm;

    FundOpenItemSelectedListener(FundOpenForm fundOpenForm) {
        this.fundOpenForm = fundOpenForm;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View v, int arg2, long arg3) {
        this.fundOpenForm.selectedType = arg2;
        System.out.println("arg2 " + arg2);
        // setFocusable(false) also turns off focus in touch mode, which is why the other branch
        // restores both flags.
        if (this.fundOpenForm.selectedType == 0) {
            this.fundOpenForm.optionalEdit.setText("\u65e0\u987b\u586b\u5199");
            this.fundOpenForm.optionalEdit.setFocusable(false);
            return;
        }
        // Clearing the text removes the fixed text that position 0 may have left, before the user
        // types.
        this.fundOpenForm.optionalEdit.setText("");
        this.fundOpenForm.optionalEdit.setFocusable(true);
        this.fundOpenForm.optionalEdit.setFocusableInTouchMode(true);
        this.fundOpenForm.optionalEdit.requestFocus();
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
