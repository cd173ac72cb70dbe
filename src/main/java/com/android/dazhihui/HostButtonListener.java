/*
 * Leaves SelectHostActivity on click: when hostSetting is false it first launches the dzh
 * activity, and in both cases it then finishes.
 */
package com.android.dazhihui;

import android.content.Intent;
import android.view.View;

import com.weltevik.dzh.dzh;

final class HostButtonListener implements View.OnClickListener {
    final SelectHostActivity activity;

    HostButtonListener(SelectHostActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.hostSetting) {
            Intent intent = new Intent();
            intent.setClass(this.activity, dzh.class);
            this.activity.startActivity(intent);
        }
        // This runs for both values of hostSetting; in host-setting mode the click only closes
        // this screen.
        this.activity.finish();
    }
}
