/*
 * Validates the password-change form when the submit button is tapped, then either shows one
 * numbered alert for the first failed check or asks the owning AccountPass screen to change the
 * password.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.trade.TradeLogin;

final class AccountPassSubmitListener implements View.OnClickListener {
    final AccountPass pass;

    AccountPassSubmitListener(AccountPass pass) {
        this.pass = pass;
    }

    @Override
    public final void onClick(View v) {
        // The checks run in a fixed order, so only the first failing rule is reported. Codes 0 to
        // 2 mean an empty old, new or confirm field.
        if (this.pass.oldPasswordEdit.getText().toString().length() == 0) {
            this.pass.showAlert(0);
        } else if (this.pass.newPasswordEdit.getText().toString().length() == 0) {
            this.pass.showAlert(1);
        } else if (this.pass.confirmPasswordEdit.getText().toString().length() == 0) {
            this.pass.showAlert(2);
        } else if (!TradeLogin.savedPassword.equals(this.pass.oldPasswordEdit.getText().toString())) {
            this.pass.showAlert(3);
        } else if (!this.pass.newPasswordEdit.getText().toString().equals(this.pass.confirmPasswordEdit.getText().toString())) {
            this.pass.showAlert(4);
        } else if (this.pass.oldPasswordEdit.getText().toString().equals(this.pass.newPasswordEdit.getText().toString())) {
            this.pass.showAlert(5);
        } else {
            this.pass.changePassword();
        }
    }
}
