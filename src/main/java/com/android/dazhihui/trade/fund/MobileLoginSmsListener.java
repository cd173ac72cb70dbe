/*
 * Click handler for the send-code button; it delegates to MobileLogin.requestCode, which does its
 * own phone validation.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MobileLoginSmsListener implements View.OnClickListener {
    final MobileLogin mobileLogin;

    MobileLoginSmsListener(MobileLogin mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public final void onClick(View view) {
        this.mobileLogin.requestCode();
    }
}
