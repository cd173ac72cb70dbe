/*
 * Click handler for the login button; it delegates to MobileLogin.submit, which validates the
 * phone and code before saving them.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MobileLoginSubmitListener implements View.OnClickListener {
    final MobileLogin mobileLogin;

    MobileLoginSubmitListener(MobileLogin mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public final void onClick(View view) {
        this.mobileLogin.submit();
    }
}
