/*
 * On a dialog click, clears queuePaused and opens StockPondScreen with mid set to the activity's
 * warnLevel and sid set to its warnIndex. The calling screen is then finished unless it is the
 * MainMenuScreen, which stays open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockPondScreen;

final class ShowStockPondListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    ShowStockPondListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        AppGlobals.queuePaused = false;

        Bundle bundle = new Bundle();
        bundle.putInt("mid",
                ((WindowsManager) this.activity).warnLevel);
        bundle.putInt("sid",
                ((WindowsManager) this.activity).warnIndex);
        this.activity.startScreenWithExtras(StockPondScreen.class,
                bundle);

        if (!(this.activity instanceof MainMenuScreen))
            this.activity.finish();
    }
}
