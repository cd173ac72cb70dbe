/*
 * Performs one refresh tick for the screen held by the AppSession each time a message arrives; the
 * message content is ignored. A tick stamps the clocks and refreshes the screen. It then sends
 * periodic requests, each gated by its own AppGlobals timestamp: status every five minutes,
 * binding every five minutes when three AppGlobals string lengths match, stock info every minute,
 * a heartbeat every 30 seconds, and the stock pond every 20 seconds while logged in with the risk
 * flag set. It finally advances the page counter and the global tick count. Any exception ends the
 * tick silently.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.StockPondScreen;

public final class ScreenTimerHandler extends Handler {
  /**
   * This is the session whose running flag, clock fields and current screen the handler reads and
   * updates on each tick.
   */
  final AppSession refresher;

  public ScreenTimerHandler(AppSession appSessionVar) {
    refresher = appSessionVar;
  }

  @Override
  public final void handleMessage(Message message) {
    // Ticks that arrive after the session stops are ignored entirely, including the clock updates.
    if (!this.refresher.running)
      return;
    AppGlobals.quoteTimeY = System.currentTimeMillis();
    this.refresher.now = System.currentTimeMillis();
    // Without a screen, only the two timestamps above advance.
    if (this.refresher.screen == null)
      return;
    try {
      this.refresher.screen.advanceFlash();
      this.refresher.screen.initData();
      this.refresher.screen.updatePageSize();
      if ((!(this.refresher.screen instanceof MinuteScreen)) && (!(this.refresher.screen instanceof KlineScreen)) && (!(this.refresher.screen instanceof BrowserScreen)) && (this.refresher.screen.screenId != 100)) {
        // Example: quoteTimeX 1,000,000 and quoteTimeY 1,300,000 differ by exactly 300,000 ms, so
        // status is requested and X becomes 1,300,000.
        if (AppGlobals.quoteTimeY - AppGlobals.quoteTimeX >= 300000L) {
          this.refresher.screen.requestStatus();
          AppGlobals.quoteTimeX = AppGlobals.quoteTimeY;
        }
      }

      if ((AppGlobals.appVersion.length() == 0) && (AppGlobals.deviceId.length() != 11) && (AppGlobals.osVersion.length() == 33)) {
        AppGlobals.heartbeatMs = System.currentTimeMillis();
        if (this.refresher.screen.screenId != 100)
          if (AppGlobals.heartbeatMs - AppGlobals.quoteTimeZ >= 300000L) {
            this.refresher.screen.requestUserBinding();
            AppGlobals.quoteTimeZ = AppGlobals.heartbeatMs;
          }
      }

      if ((AppGlobals.infoAutoShow == 1) && ((this.refresher.screen instanceof MinuteScreen) || (this.refresher.screen instanceof KlineScreen) || (this.refresher.screen instanceof StockPondScreen) || (this.refresher.screen instanceof StockListScreen) || (this.refresher.screen instanceof CashRankingScreen) || (this.refresher.screen instanceof FutruesScreen) || (this.refresher.screen instanceof Level2RankingScreen) || (this.refresher.screen instanceof PartstaticScreen) || (this.refresher.screen instanceof StockMineListScreen))) {
        AppGlobals.pingMs = System.currentTimeMillis();
        // A zero reconnectMs only starts the one-minute clock, so the first qualifying tick sends
        // nothing.
        if (AppGlobals.reconnectMs == 0L)
          AppGlobals.reconnectMs = AppGlobals.pingMs;
        if (AppGlobals.pingMs - AppGlobals.reconnectMs >= 60000L) {
          this.refresher.screen.requestStockInfo();
          AppGlobals.reconnectMs = AppGlobals.pingMs;
          Functions.debugPrint(String.valueOf(AppGlobals.reconnectMs) + "handle sendInfo" + AppGlobals.pingMs);
        }
      }
      if (!(this.refresher.screen instanceof InitScreen)) {
        if (this.refresher.now - this.refresher.lastHeartbeat > 30000L) {
          // While lastHeartbeat is zero, the pass only records the time; heartbeats go out on
          // later passes more than 30 s apart.
          if (this.refresher.lastHeartbeat != 0L)
            this.refresher.screen.sendHeartbeat();
          this.refresher.lastHeartbeat = this.refresher.now;
        }
      }
      if (this.refresher.screen.screenId != 3002) {
        if (TradeDict.isLoggedIn()) {
          if (TradeDict.riskFlag) {
            if (AppGlobals.quoteTimeY - AppGlobals.lastBrokerMs >= 20000L) {
              // The pond request is skipped while the screen's progress dialog is showing.
              // lastBrokerMs is then left unchanged, so the next tick tries again.
              if ((this.refresher.screen.progressDialog == null) || (!this.refresher.screen.progressDialog.isShowing())) {
                this.refresher.screen.requestStockPond();
                AppGlobals.lastBrokerMs = AppGlobals.quoteTimeY;
              }
            }
          }
        }
      }

      this.refresher.screen.currentPage += 1;
      // The test is exact equality: with itemGap 2 and pageSize 5, the tenth increment calls
      // handleScreenTimeout and resets the page.
      if (this.refresher.screen.currentPage == AppGlobals.itemGap * this.refresher.screen.pageSize) {
        AppSession.handleScreenTimeout(this.refresher);
        this.refresher.screen.resetPage();
      }
      // Tick counter, wraps back to zero before overflowing
      AppGlobals.pendingRequest += 1;
      if (AppGlobals.pendingRequest >= 2147483647)
        AppGlobals.pendingRequest = 0;
    } catch (Exception e) {
    }
  }
}
