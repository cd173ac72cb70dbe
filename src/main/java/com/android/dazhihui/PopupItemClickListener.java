/*
 * On a popup list tap, closes WindowsManager's popup through dismissPopup, then passes the tapped
 * position to onPageChanged.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final WindowsManager activity;

    PopupItemClickListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.dismissPopup();
        this.activity.onPageChanged(position);
    }
}
