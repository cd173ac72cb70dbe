/*
 * Lazily created singleton that records which screen last reported a user action and when.
 * getIdleTime measures from that moment, or from creation before any action, and getScreen is null
 * until the first action.
 */
package com.android.dazhihui.trade.risk;

import android.os.SystemClock;

import com.android.dazhihui.WindowsManager;

public final class UserActivityMonitor {
    private static UserActivityMonitor instance;
    private long lastActionTime = SystemClock.elapsedRealtime();
    private WindowsManager screen;

    public static synchronized UserActivityMonitor getInstance() {
        if (instance == null) {
            instance = new UserActivityMonitor();
        }
        return instance;
    }

    public void onUserAction(WindowsManager screen) {
        this.screen = screen;
        lastActionTime = SystemClock.elapsedRealtime();
    }

    public long getIdleTime() {
        return SystemClock.elapsedRealtime() - lastActionTime;
    }

    public WindowsManager getScreen() {
        return screen;
    }
}
