/*
 * Opens DateActivity's end-date picker on click by passing END_DATE_DIALOG_ID to the activity's
 * showDialog.
 */
package com.android.dazhihui;

import android.view.View;

final class EndButtonClickListener implements View.OnClickListener {
    final DateActivity activity;

    EndButtonClickListener(DateActivity dateActivity) {
        this.activity = dateActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showDialog(DateActivity.END_DATE_DIALOG_ID);
    }
}
