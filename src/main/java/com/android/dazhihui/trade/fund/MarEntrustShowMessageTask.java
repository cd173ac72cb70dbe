/*
 * A Runnable that holds one message, fixed at construction, and shows it through
 * MarEntrust.showAlertDialog each time it runs.
 */
package com.android.dazhihui.trade.fund;

final class MarEntrustShowMessageTask implements Runnable {
    final MarEntrust entrust;
    private final String message;

    MarEntrustShowMessageTask(MarEntrust entrust, String message) {
        this.entrust = entrust;
        this.message = message;
    }

    @Override
    public final void run() {
        this.entrust.showAlertDialog(this.message);
    }
}
