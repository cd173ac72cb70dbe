/*
 * Handles a tap on a menu list row by closing WindowsManager's menuDialog, then passing the row
 * position to onOptionChanged.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

final class ListMenuItemClickListener implements AdapterView.OnItemClickListener {
    final WindowsManager activity;

    ListMenuItemClickListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog may not exist yet, so it is only dismissed when set.
        if (this.activity.menuDialog != null) {
            this.activity.menuDialog.dismiss();
        }
        this.activity.onOptionChanged(position);
    }
}
