/*
 * Cancelling the dialog sets firstWarn to 0 in memory and under the FIRST_WARN preference. It then
 * finishes both the static WarnActivity.screen and the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;

final class FirstWarnCancelListener implements DialogInterface.OnCancelListener {
  final WarnActivity activity;

  FirstWarnCancelListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    AppGlobals.firstWarn = 0;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("FIRST_WARN", 0);
    prefs.close();
    WarnActivity.screen.finish();
    activity.finish();
  }
}
