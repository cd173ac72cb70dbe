/*
 * Checks DateActivity's start and end texts and, when they pass, returns them with screenId as a
 * RESULT_OK intent and finishes DateActivity.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class QueryButtonClickListener implements View.OnClickListener {
    final DateActivity activity;

    QueryButtonClickListener(DateActivity dateActivity) {
        this.activity = dateActivity;
    }

    @Override
    public final void onClick(View v) {
        String start = this.activity.startDateEdit.getText().toString();
        String end = this.activity.endDateEdit.getText().toString();
        // Error 0: either field is empty.
        if (start.length() == 0 || end.length() == 0) {
            this.activity.showDateError(0);
        } else if (start.length() != 8 || end.length() != 8) {
            this.activity.showDateError(1);
        } else if (start.compareTo(end) > 0) {
            this.activity.showDateError(2);
        } else {
            Intent intent = new Intent();
            intent.putExtra("screenId", this.activity.screenId);
            intent.putExtra("startDate", start);
            intent.putExtra("endDate", end);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
}
