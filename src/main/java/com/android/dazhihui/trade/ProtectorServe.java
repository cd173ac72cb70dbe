/*
 * Polls every 10 seconds, starting once onCreate registers the service with TradeManager;
 * onDestroy removes any pending poll.
 */
package com.android.dazhihui.trade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradeManager;
import com.android.dazhihui.trade.risk.UserActivityMonitor;

// 超时保护: logs the trade session out after TradeConfig.protectMinutes idle minutes.
public class ProtectorServe extends Service implements Runnable {
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TradeManager.getInstance().setProtector(this);
        handler.postDelayed(this, 10000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        UserActivityMonitor monitor = UserActivityMonitor.getInstance();
        // For example, a protectMinutes of 5 needs 300000 ms idle. A value of 0 disables the check
        // while polling continues.
        if (TradeConfig.protectMinutes > 0 && TradeDict.isLoggedIn() && monitor.getIdleTime() >= TradeConfig.protectMinutes * 60000L) {
            TradeMenu.resetTradeState();
            WindowsManager screen = monitor.getScreen();
            if (screen != null && !screen.isFinishing()) {
                TradeDict.showRiskWarn(screen);
            }
            // After a timeout it does not reschedule, so checks stop until the service is created
            // again.
            return;
        }
        handler.postDelayed(this, 10000);
    }
}
