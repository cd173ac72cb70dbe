/*
 * Lazily created process-wide singleton that holds one Service. reset stops that service with
 * stopSelf and forgets it, so a second reset does nothing until setProtector is called again.
 */
package com.android.dazhihui.trade.risk;

import android.app.Service;

public final class TradeManager {
    private static TradeManager instance;
    private Service protector;

    public static synchronized TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    public void setProtector(Service service) {
        protector = service;
    }

    public void reset() {
        if (protector != null) {
            protector.stopSelf();
            protector = null;
        }
    }
}
