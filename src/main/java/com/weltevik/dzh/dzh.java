/*
 * Acts as a start-up activity. On creation it stores a new AppSession in AppGlobals and reads the
 * "hascreateshortcut" preference. It then starts InitScreen with the MAIN action and LAUNCHER
 * category, writes 1 to that preference and finishes itself.
 */
package com.weltevik.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.AppSession;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.InitScreen;

public class dzh extends Activity {
    private final String shortcutAction;

    public dzh() {
        this.shortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any earlier session each time this activity is created.
        AppGlobals.session = new AppSession();
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.getInt("hascreateshortcut");
        preferenceStore.close();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(this, InitScreen.class);
        startActivity(intent);
        preferenceStore.putInt("hascreateshortcut", 1);
        preferenceStore.close();
        // Finishing removes this activity from the back stack, so pressing back on InitScreen does
        // not return here.
        finish();
    }
}
