/*
 * On a dialog click, saves both stock lists, the trade config and the trade session state, then
 * finishes every screen and the dialog activity, and kills the process.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

final class ExitAppListener implements DialogInterface.OnClickListener {
  final WarnActivity activity;

  ExitAppListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      // Both lists are replaced with empty vectors before the save calls, so empty lists are what
      // get stored.
      AppGlobals.freeStocks = new Vector<>();
      AppGlobals.laterStocks = new Vector<>();
      Functions.saveFreeStockList();
      Functions.saveLaterStockList();
      new TradeConfig(activity.getApplication()).saveAll();
      TradeDict.clearSession();
      WindowsManager.finishAll();
      activity.finish();
      // The process kill comes last so that every save above runs first; if any step throws, the
      // rest are skipped silently.
      android.os.Process.killProcess(android.os.Process.myPid());
    } catch (Exception e) {
    }
  }
}
