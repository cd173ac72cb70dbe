/*
 * Cancelling the dialog clears the trade holding cache and the risk flag, and finishes all
 * screens. It then shows the first page of the main menu, launching a new one if needed, and
 * finally finishes the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.fund.TradeHoldingCache;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.MainMenuScreen;

final class ReloginCancelListener implements DialogInterface.OnCancelListener {
  final WarnActivity activity;

  ReloginCancelListener(WarnActivity warnActivity) {
    this.activity = warnActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    TradeHoldingCache.clear();
    TradeDict.riskFlag = false;
    try {
      WindowsManager.getCurrent();
      WindowsManager.finishAll();
      // elementAt(0) throws on an empty list, and the cast throws when the first entry is not a
      // MainMenuScreen. Either case sends control to the catch, which starts a fresh
      // MainMenuScreen with type 1 from the current window.
      MainMenuScreen mainMenu = (MainMenuScreen) AppGlobals.openScreens.elementAt(0);
      mainMenu.showFirstPage();
    } catch (Exception e) {
      // Main menu not available: rebuild it from scratch
      WindowsManager.finishAll();
      Bundle bundle = new Bundle();
      bundle.putInt("type", 1);
      WindowsManager current = WindowsManager.getCurrent();
      current.startScreenWithExtras(MainMenuScreen.class, bundle);
    }
    this.activity.finish();
  }
}
