/*
 * Removes WindowsManager's managed dialog id 1 on a button click, so a later showDialog builds it
 * afresh.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class NewsCloseListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    NewsCloseListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(1);
    }
}
