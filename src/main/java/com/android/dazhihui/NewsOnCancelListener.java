/*
 * Removes WindowsManager's managed dialog id 1 when that dialog is cancelled, as the close and
 * more buttons also do.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class NewsOnCancelListener implements DialogInterface.OnCancelListener {
    final WindowsManager activity;

    NewsOnCancelListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.removeDialog(1);
    }
}
