/*
 * Background loop for OrderConfirmEntrust that wakes every 500 ms until the owner's destroyed flag
 * is set, counting ticks and flagging a changed reasonSerial.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

final class OrderConfirmPriceWatchThread extends Thread {

    final OrderConfirmEntrust owner;
    /**
     * Grows on every pass with no cap; the check matches only at exactly 4, so after a reset to 0
     * it fires once, about two seconds later.
     */
    public int ticks = 0;
    public boolean watching = false;
    public boolean changed = false;
    public int elapsed = 0;
    public boolean paused = false;

    OrderConfirmPriceWatchThread(OrderConfirmEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (!this.owner.destroyed) {
            // on the fourth half-second tick, flag a value that differs from the last one taken
            if (this.watching && this.ticks == 4 && !this.owner.reasonSerial.equals(this.owner.reasonName)) {
                this.changed = true;
                this.owner.reasonName = this.owner.reasonSerial;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("EntrustNew", e.toString());
            }
            this.ticks++;
            this.elapsed++;
        }
    }
}
