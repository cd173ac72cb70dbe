package com.android.dazhihui.widget;

import android.app.Activity;
import android.view.View;

final class BottomButtonClickListener implements View.OnClickListener {
    final BottomButton bar;

    BottomButtonClickListener(BottomButton bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = (Activity) this.bar.context;
        if (v.getId() == 0) {
            activity.openOptionsMenu();
        } else {
            activity.onBackPressed();
        }
    }
}
