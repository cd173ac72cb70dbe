/*
 * Opens DateActivity's start-date picker on click by passing START_DATE_DIALOG_ID to the
 * activity's showDialog.
 */
package com.android.dazhihui;

import android.view.View;

final class StartButtonClickListener implements View.OnClickListener {
    final DateActivity activity;

    StartButtonClickListener(DateActivity dateActivity) {
        this.activity = dateActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showDialog(DateActivity.START_DATE_DIALOG_ID);
    }
}
