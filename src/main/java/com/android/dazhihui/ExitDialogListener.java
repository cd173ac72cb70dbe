/*
 * On a dialog click, finishes all screens and the owning activity, then kills the process. Before
 * the kill, the session is stopped and shut down and the activity's resources are released. This
 * happens only when the activity is neither a BulletScreen nor an InitScreen, and is either the
 * MainMenuScreen or the only open screen.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final WindowsManager activity;

    ExitDialogListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        WindowsManager.finishAll();
        this.activity.finish();
        if ((!(activity instanceof BulletScreen)) && (!(activity instanceof InitScreen))) {
            // The size is read after finishAll has run, and the check size <= 1 also covers an
            // empty list.
            if (((activity instanceof MainMenuScreen))
                    || (AppGlobals.openScreens.size() <= 1)) {
                AppGlobals.session.stop();
                AppGlobals.session.shutdown();
                activity.releaseResources();
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
