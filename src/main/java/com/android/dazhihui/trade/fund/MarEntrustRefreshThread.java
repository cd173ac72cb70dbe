package com.android.dazhihui.trade.fund;

import android.util.Log;

final class MarEntrustRefreshThread extends Thread {
    MarEntrustRefreshThread(final MarEntrust owner) {
        outer = owner;
    }

    // Sleeps half a second per tick; flags a max-amount reload after two
    // seconds and a quote reload every five seconds, until the owner is destroyed.
    @Override
    public final void run() {
        running = true;
        active = true;
        while (!outer.destroyed) {
            try {
                Thread.sleep(500);
            } catch (final InterruptedException ie) {
                Log.e("MarEntrust", ie.toString());
            }
            tick++;
            if (running && ++amountTicks >= 4) {
                amountDue = true;
            }
            if (active && ++quoteTicks >= 10) {
                quoteDue = true;
            }
        }
    }

    public boolean running = false;
    public boolean active = false;
    public boolean quoteDue = false;
    public boolean amountDue = false;
    public int tick = 0;
    public int quoteTicks = 0;
    public int amountTicks = 0;
    final MarEntrust outer;
}
