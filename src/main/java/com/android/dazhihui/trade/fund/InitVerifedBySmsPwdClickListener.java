/*
 * Click listener that calls InitVerifedBySmsPwd's submitPhoneNumber each time its view is clicked,
 * whichever view fired.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class InitVerifedBySmsPwdClickListener implements View.OnClickListener {
    final InitVerifedBySmsPwd initVerifedBySmsPwd;

    InitVerifedBySmsPwdClickListener(InitVerifedBySmsPwd initVerifedBySmsPwd) {
        this.initVerifedBySmsPwd = initVerifedBySmsPwd;
    }

    public final void onClick(View v) {
        this.initVerifedBySmsPwd.submitPhoneNumber();
    }
}
