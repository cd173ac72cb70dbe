/*
 * Carries a message so that OrderWithEachOtherEntrust.showAlertDialog can be deferred and run on
 * whatever thread executes this Runnable.
 */
package com.android.dazhihui.trade.fund;

final class OrderWithEachOtherPostRunnable implements Runnable {

    final OrderWithEachOtherEntrust owner;
    private final String text;

    OrderWithEachOtherPostRunnable(OrderWithEachOtherEntrust owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        this.owner.showAlertDialog(this.text);
    }
}
