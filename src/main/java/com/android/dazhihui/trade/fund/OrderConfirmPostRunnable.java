/*
 * Carries a message so that OrderConfirmEntrust.showAlertDialog can be deferred and run on
 * whatever thread executes this Runnable.
 */
package com.android.dazhihui.trade.fund;

final class OrderConfirmPostRunnable implements Runnable {

    final OrderConfirmEntrust owner;
    private final String text;

    OrderConfirmPostRunnable(OrderConfirmEntrust owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        this.owner.showAlertDialog(this.text);
    }
}
