/*
 * Finishes the WindowsManager activity when the dialog it is attached to is cancelled, such as by
 * the back key.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnCancelListener implements DialogInterface.OnCancelListener {
    final WindowsManager activity;

    WarnCancelListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
