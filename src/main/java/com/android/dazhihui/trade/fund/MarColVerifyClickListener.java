/*
 * Forwards taps on the button to the static MarColVerify.submit, passing the screen instance that
 * owns this listener.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MarColVerifyClickListener implements View.OnClickListener {
    final MarColVerify verify;

    MarColVerifyClickListener(MarColVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        MarColVerify.submit(this.verify);
    }
}
