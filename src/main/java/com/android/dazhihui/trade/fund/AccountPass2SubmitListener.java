/*
 * Checks the AccountPass2 fields in order: old, new and confirm must be non-empty, new must equal
 * confirm, and new must differ from old. The first failure is reported through showInputError with
 * code 0, 1, 2, 4 or 5. When every check passes, it calls showInputError(6) and then submits the
 * change.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class AccountPass2SubmitListener implements View.OnClickListener {
    final AccountPass2 pass;

    AccountPass2SubmitListener(AccountPass2 pass) {
        this.pass = pass;
    }

    @Override
    public final void onClick(View v) {
        String oldPass = this.pass.oldPassField.getText().toString();
        String newPass = this.pass.newPassField.getText().toString();
        String confirmPass = this.pass.confirmPassField.getText().toString();
        if (oldPass.length() == 0) {
            this.pass.showInputError(0);
        } else if (newPass.length() == 0) {
            this.pass.showInputError(1);
        } else if (confirmPass.length() == 0) {
            this.pass.showInputError(2);
        } else if (!newPass.equals(confirmPass)) {
            this.pass.showInputError(4);
        } else if (oldPass.equals(newPass)) {
            this.pass.showInputError(5);
        } else {
            this.pass.showInputError(6);
            this.pass.submitPasswordChange();
        }
    }
}
