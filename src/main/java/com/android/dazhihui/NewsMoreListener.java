/*
 * Removes WindowsManager's managed dialog id 1, then opens StockInfoScreen with the int 2200 under
 * "stockinfo".
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.StockInfoScreen;

final class NewsMoreListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    NewsMoreListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is removed first so it is not left behind the new screen.
        this.activity.removeDialog(1);
        Bundle bundle = new Bundle();
        bundle.putInt("stockinfo", 2200);
        this.activity.startScreenWithExtras(StockInfoScreen.class, bundle);
    }
}
