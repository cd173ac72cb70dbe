/*
 * Cancelling the dialog sets stockPondWarn to 0 in memory and under the STOCKPOND_WARN preference,
 * then finishes the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;

final class StockPondWarnCancelListener implements DialogInterface.OnCancelListener {
  final WarnActivity activity;

  StockPondWarnCancelListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    AppGlobals.stockPondWarn = 0;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("STOCKPOND_WARN", 0);
    prefs.close();
    // The screen behind the dialog is finished only when it is a StockPondScreen; any other screen
    // stays open.
    if ((WarnActivity.screen instanceof StockPondScreen))
      WarnActivity.screen.finish();
    activity.finish();
  }
}
