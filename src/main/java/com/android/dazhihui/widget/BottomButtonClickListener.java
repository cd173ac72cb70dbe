/*
 * Maps bottom-bar ids to actions: 0 opens the options menu, 2 calls onColumnChanged(2) on the
 * hosting window, and any other id acts as Back.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.view.View;

import com.android.dazhihui.WindowsManager;

final class BottomButtonClickListener implements View.OnClickListener {
    final BottomButton bar;

    BottomButtonClickListener(BottomButton bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        // The bar's context must be an Activity, and for id 2 also a WindowsManager, or the cast
        // throws ClassCastException.
        Activity activity = (Activity) this.bar.context;
        if (v.getId() == 0) {
            activity.openOptionsMenu();
        } else if (v.getId() == 2) {
            ((WindowsManager) activity).onColumnChanged(2);
        } else {
            activity.onBackPressed();
        }
    }
}
