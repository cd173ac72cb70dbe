/*
 * Finishes the WindowsManager activity when a dialog button is clicked, whatever the button index
 * is.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnConfirmListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    WarnConfirmListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
