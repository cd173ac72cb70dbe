/*
 * When the dialog is cancelled, clears the global queuePaused flag, the same effect
 * ResetFlagListener has on a button click.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final WindowsManager activity;

    DialogCancelListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppGlobals.queuePaused = false;
    }
}
