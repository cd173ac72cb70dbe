/*
 * A button click sets stockPondWarn to 0 in memory and under STOCKPOND_WARN, then finishes the
 * dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;

final class StockPondWarnNoListener2 implements DialogInterface.OnClickListener {
  final WarnActivity activity;

  StockPondWarnNoListener2(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppGlobals.stockPondWarn = 0;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("STOCKPOND_WARN", 0);
    prefs.close();
    // Only a StockPondScreen behind the dialog is closed; other screens are kept.
    if ((WarnActivity.screen instanceof StockPondScreen))
      WarnActivity.screen.finish();
    activity.finish();
  }
}
