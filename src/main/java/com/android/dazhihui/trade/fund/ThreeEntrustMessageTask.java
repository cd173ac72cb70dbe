/*
 * A Runnable that, when run, shows the message captured at construction in an alert on the entrust
 * screen.
 */
package com.android.dazhihui.trade.fund;

final class ThreeEntrustMessageTask implements Runnable {
	final ThreeEntrust entrust;
	private final String message;

	ThreeEntrustMessageTask(ThreeEntrust entrust, String message) {
		this.entrust = entrust;
		this.message = message;
	}

	@Override
	public final void run() {
		this.entrust.showAlertDialog(this.message);
	}
}
