package com.android.dazhihui.trade.risk;

import com.android.dazhihui.WindowsManager;

public final class UserActivityMonitor {
    private static UserActivityMonitor instance;
    private long lastActionTime = System.currentTimeMillis();
    private WindowsManager screen;

    public static synchronized UserActivityMonitor getInstance() {
        if (instance == null) {
            instance = new UserActivityMonitor();
        }
        return instance;
    }

    public void onUserAction(WindowsManager screen) {
        this.screen = screen;
        lastActionTime = System.currentTimeMillis();
    }

    public long getIdleTime() {
        return System.currentTimeMillis() - lastActionTime;
    }

    public WindowsManager getScreen() {
        return screen;
    }
}
