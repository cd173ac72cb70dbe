/*
 * Checks the login form when the login button is tapped. If the account, password, department and
 * verify code all pass, it sends the login request. The static login state decides whether fund
 * fields or trade fields are sent.
 */
package com.android.dazhihui.trade;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final TradeLogin tradeLogin;

    LoginClickListener(TradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        // Checks run in order and stop at the first failure, so an empty account is reported
        // before an empty password.
        if (this.tradeLogin.accountEdit.getText().length() == 0) {
            this.tradeLogin.showAlertDialog("请输入帐号");
        } else if (this.tradeLogin.passwordEdit.getText().length() == 0) {
            this.tradeLogin.showAlertDialog("请输入密码");
        } else if (TradeLogin.checkDepart(this.tradeLogin) && TradeLogin.checkVerifyCode(this.tradeLogin)) {
            // A loginState of 1 picks the fund-field login; any other value sends trade fields.
            if (TradeLogin.loginState == 1) {
                TradeLogin.sendLoginWithFundFields(this.tradeLogin);
            } else {
                TradeLogin.sendLoginWithTradeFields(this.tradeLogin);
            }
        }
    }
}
