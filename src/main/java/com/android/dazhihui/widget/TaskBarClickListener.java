/*
 * Handles taps on the task bar's image buttons by switching on the absolute value of the tapped
 * view's id. Each id either opens another screen or calls a method on the bar's context after
 * checking its type or casting it. A new screen usually gets a Bundle with a "screenId", and the
 * current screen is then finished. Every branch reads the same bar context, so one button can act
 * differently depending on which screen hosts the bar.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.WorldMarketScreen;

/**
 * Holds only the TaskBar it was built with and reads that bar's context anew on each click.
 */
final class TaskBarClickListener implements View.OnClickListener {
    final TaskBar bar;

    private TaskBarClickListener(TaskBar taskBar) {
        this.bar = taskBar;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the private constructor.
     */
    TaskBarClickListener(TaskBar taskBar, byte b) {
        this(taskBar);
    }

    @Override
    public final void onClick(View v) {
        // The cast assumes the listener is attached only to ImageView buttons; any other view
        // raises ClassCastException here.
        ImageView p = (ImageView) v;
        // -1 is View.NO_ID, so views without an id are ignored. Math.abs makes a negative id pick
        // the same action as its positive: -3 and 3 both add to favorites. Ids 1, 2 and anything
        // above 14 fall to default and do nothing.
        if (p.getId() != -1) {
            switch (Math.abs(p.getId())) {
                case 0:
                    WindowsManager.launch(this.bar.context, StockMineListScreen.class);
                    WindowsManager.finishAll();
                    return;
                case 3:
                    // The favorites actions need a WindowsManager context; on any other screen the
                    // tap is ignored without error.
                    if (this.bar.context instanceof WindowsManager) {
                        ((WindowsManager) this.bar.context).addToFavorites();
                        return;
                    }
                    return;
                case 4:
                    if (this.bar.context instanceof WindowsManager) {
                        ((WindowsManager) this.bar.context).removeFromFavorites();
                        return;
                    }
                    return;
                case 5:
                    // The checks run in order and the first match wins, so a context matching
                    // several types gets only the first action; a context matching none does
                    // nothing.
                    if (this.bar.context instanceof MainMenuScreen) {
                        MainMenuScreen.exitApplication();
                    } else if (this.bar.context instanceof BrowserScreen) {
                        ((BrowserScreen) this.bar.context).reload();
                    } else if (this.bar.context instanceof WindowsManager) {
                        ((WindowsManager) this.bar.context).setLastPage();
                    }
                    return;
                case 6:
                    Bundle ranking = new Bundle();
                    ranking.putInt("screenId", 4013);
                    WindowsManager.launchWithExtras(this.bar.context, CashRankingScreen.class, ranking);
                    WindowsManager.finishAll();
                    return;
                case 7:
                    // The world market screen opens only when this check returns true. The cast
                    // runs before the check, so the context must already be a WindowsManager.
                    if (Functions.checkFeatureOrRedirect(0, (WindowsManager) this.bar.context)) {
                        Bundle world = new Bundle();
                        world.putInt("screenId", 5001);
                        WindowsManager.launchWithExtras(this.bar.context, WorldMarketScreen.class, world);
                        ((Activity) this.bar.context).finish();
                        return;
                    }
                    return;
                case 8:
                    Bundle stockList = new Bundle();
                    stockList.putInt("screenId", 1200);
                    WindowsManager.launchWithExtras(this.bar.context, StockListScreen.class, stockList);
                    ((Activity) this.bar.context).finish();
                    return;
                case 9:
                    ((FundListScreen) this.bar.context).showScreen(2601);
                    return;
                case 10:
                    ((FundListScreen) this.bar.context).showScreen(2602);
                    return;
                case 11:
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20013);
                    ((WindowsManager) this.bar.context).startScreenWithExtras(BondScreen.class, bundle);
                    ((WindowsManager) this.bar.context).finish();
                    return;
                case 12:
                    Bundle b2 = new Bundle();
                    b2.putInt("screenId", 20023);
                    WindowsManager.launchWithExtras(this.bar.context, BondScreen.class, b2);
                    ((Activity) this.bar.context).finish();
                    return;
                case 13:
                    // Each supported screen first clears its own selection, then passes its own
                    // three global arrays and a type of 0, 1 or 2 to HotKeySettingScreen. The
                    // current screen stays open, and any other context does nothing.
                    if (this.bar.context instanceof CashRankingScreen) {
                        ((CashRankingScreen) this.bar.context).resetSelection();
                        Bundle s1 = new Bundle();
                        s1.putStringArray("hotkey", AppGlobals.stockCodes);
                        s1.putBooleanArray("ishotkeycheck", AppGlobals.stockFlags);
                        s1.putByteArray("hotkeyid", AppGlobals.stockData);
                        s1.putInt("type", 0);
                        WindowsManager.launchWithExtras(this.bar.context, HotKeySettingScreen.class, s1);
                        return;
                    } else if (this.bar.context instanceof StockListScreen) {
                        ((StockListScreen) this.bar.context).resetSelection();
                        Bundle s2 = new Bundle();
                        s2.putStringArray("hotkey", AppGlobals.stockNamesList);
                        s2.putBooleanArray("ishotkeycheck", AppGlobals.stockSelected);
                        s2.putByteArray("hotkeyid", AppGlobals.stockBytes);
                        s2.putInt("type", 1);
                        WindowsManager.launchWithExtras(this.bar.context, HotKeySettingScreen.class, s2);
                        return;
                    } else if (this.bar.context instanceof StockMineListScreen) {
                        ((StockMineListScreen) this.bar.context).clearSelection();
                        Bundle s3 = new Bundle();
                        s3.putStringArray("hotkey", AppGlobals.stockLabels);
                        s3.putBooleanArray("ishotkeycheck", AppGlobals.stockVisible);
                        s3.putByteArray("hotkeyid", AppGlobals.stockRaw);
                        s3.putInt("type", 2);
                        WindowsManager.launchWithExtras(this.bar.context, HotKeySettingScreen.class, s3);
                        return;
                    } else {
                        return;
                    }
                case 14:
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 34);
                    // An explicit Intent is built here instead of using the launch helper; the
                    // warning screen gets type 34 and the current screen is not finished.
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    intent.setClass(this.bar.context, WarnActivity.class);
                    this.bar.context.startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }
}
