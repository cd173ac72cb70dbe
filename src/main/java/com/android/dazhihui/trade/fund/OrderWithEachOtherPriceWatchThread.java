/*
 * Background loop for OrderWithEachOtherEntrust that wakes every 500 ms until unusedFlagZ is set,
 * counting ticks and, while watching is true, copying unusedTextU into unusedTextV once they
 * differ.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

final class OrderWithEachOtherPriceWatchThread extends Thread {

    final OrderWithEachOtherEntrust owner;
    /**
     * Grows on every pass with no cap; the check matches only at exactly 4, so after a reset to 0
     * it fires once, about two seconds later.
     */
    public int ticks = 0;
    public boolean watching = false;
    public boolean changed = false;
    public int elapsed = 0;
    public boolean paused = false;

    OrderWithEachOtherPriceWatchThread(OrderWithEachOtherEntrust owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (!this.owner.unusedFlagZ) {
            // on the fourth half-second tick, flag a value that differs from the last one taken
            if (this.watching && this.ticks == 4 && !this.owner.unusedTextU.equals(this.owner.unusedTextV)) {
                this.changed = true;
                this.owner.unusedTextV = this.owner.unusedTextU;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("OrderWithEachOtherEntrust", e.toString());
            }
            this.ticks++;
            this.elapsed++;
        }
    }
}
