/*
 * Background ticker for ThreeMarketTableNew: each loop sleeps, then advances elapsedTicks and
 * tickCount, until the owner's destroyed flag is set.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

final class ThreeMarketTableNewRefreshThread extends Thread {
	final ThreeMarketTableNew owner;
	public int elapsedTicks = 0;
	public boolean paused = false;
	public boolean stopRequested = false;
	public int tickCount = 0;
	public boolean timeout = false;

	ThreeMarketTableNewRefreshThread(ThreeMarketTableNew owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Ticks every 500 ms; flags a timeout after 24 ticks since the last reset
		while (!this.owner.destroyed) {
			// Checked before the sleep, so timeout becomes true about 12 s after tickCount was
			// last zeroed; nothing here sets it back to false.
			if (this.tickCount == 24) {
				this.timeout = true;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.e("ThreeMarketTableNew", e.toString());
			}
			this.elapsedTicks++;
			this.tickCount++;
		}
	}
}
