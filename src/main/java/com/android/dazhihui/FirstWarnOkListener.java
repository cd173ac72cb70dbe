/*
 * A button click sets firstWarn to 1 in memory and under FIRST_WARN. It then finishes only the
 * dialog activity, leaving WarnActivity.screen open, unlike the cancel and no listeners.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;

final class FirstWarnOkListener implements DialogInterface.OnClickListener {
  final WarnActivity activity;

  FirstWarnOkListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppGlobals.firstWarn = 1;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("FIRST_WARN", 1);
    prefs.close();
    activity.finish();
  }
}
