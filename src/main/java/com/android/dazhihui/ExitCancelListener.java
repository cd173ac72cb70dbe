/*
 * Closes the dialog it is set on when a button is clicked; the WindowsManager activity itself is
 * left running.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    ExitCancelListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
