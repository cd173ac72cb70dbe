/*
 * A button click sets firstWarn to 0 in memory and under FIRST_WARN. It then finishes
 * WarnActivity.screen and the dialog activity, the same effect FirstWarnCancelListener has on
 * cancel.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;

final class FirstWarnNoListener implements DialogInterface.OnClickListener {
  final WarnActivity activity;

  FirstWarnNoListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppGlobals.firstWarn = 0;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("FIRST_WARN", 0);
    prefs.close();
    WarnActivity.screen.finish();
    activity.finish();
  }
}
