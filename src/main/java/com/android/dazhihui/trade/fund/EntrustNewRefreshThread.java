/*
 * Background loop shared with the owning EntrustNew through public fields. The owner sets active
 * and resets waitTicks when a new code is typed, and it can read changed and timedOut. The loop
 * ends only when the owner's stopped flag becomes true, checked once per half-second pass.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

final class EntrustNewRefreshThread extends Thread {
    EntrustNewRefreshThread(final EntrustNew owner) {
        outer = owner;
    }

    // run() checks for changed data and timeouts, then sleeps for half a
    // second and advances the tick counters, until the owner is stopped.
    @Override
    public final void run() {
        while (!outer.stopped) {
            // tick only grows here, so this comparison runs on one pass, about two seconds after
            // the loop starts, unless tick is set back. A differing status is copied into
            // lastStatus and flagged through changed.
            if (active && tick == 4) {
                if (!outer.latestStatus.equals(outer.lastStatus)) {
                    changed = true;
                    outer.lastStatus = outer.latestStatus;
                }
            }
            // timedOut is set when waitTicks is exactly 10 (about five seconds) for types 81 and
            // 82, or 24 (about twelve seconds) for types 83 and 84. Other types never set it, and
            // nothing in this class clears it.
            if (outer.tradeType == 81
                    || outer.tradeType == 82) {
                if (waitTicks == 10) {
                    timedOut = true;
                }
            } else if (outer.tradeType == 83
                    || outer.tradeType == 84) {
                if (waitTicks == 24) {
                    timedOut = true;
                }
            }
            try {
                Thread.sleep(500);
            } catch (final InterruptedException ie) {
                Log.e("EntrustNew", ie.toString());
            }

            tick++;
            waitTicks++;
        }
    }

    public int tick = 0;
    public boolean active = false;
    public boolean changed = false;
    public int waitTicks = 0;
    public boolean timedOut = false;
    final EntrustNew outer;
}
