/*
 * A button click sets stockPondWarn to 1 in memory and under STOCKPOND_WARN, then finishes the
 * dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

final class StockPondWarnOkListener implements DialogInterface.OnClickListener {
  final WarnActivity activity;

  StockPondWarnOkListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppGlobals.stockPondWarn = 1;
    PreferenceStore prefs = new PreferenceStore(activity);
    prefs.putInt("STOCKPOND_WARN", 1);
    prefs.close();
    // Only a SubMenuScreen behind the dialog goes on to open the StockPondScreen; from any other
    // screen the choice is saved and the dialog just closes.
    if ((WarnActivity.screen instanceof SubMenuScreen))
      WarnActivity.screen.startScreen(StockPondScreen.class);
    activity.finish();
  }
}
