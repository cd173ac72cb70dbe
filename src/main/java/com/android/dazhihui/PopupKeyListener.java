/*
 * Closes WindowsManager's popup on a menu or back key press and consumes it; other keys return
 * false.
 */
package com.android.dazhihui;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener {
    final WindowsManager activity;

    PopupKeyListener(WindowsManager manager) {
        this.activity = manager;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down is consumed; the matching key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
            this.activity.dismissPopup();
            return true;
        }
        return false;
    }
}
