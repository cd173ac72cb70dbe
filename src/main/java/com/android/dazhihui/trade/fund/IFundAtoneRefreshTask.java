/*
 * Runnable that holds a code and, when run, calls IFundAtone's refresh with that code.
 */
package com.android.dazhihui.trade.fund;

final class IFundAtoneRefreshTask implements Runnable {
    private final String code;
    final IFundAtone iFundAtone;

    IFundAtoneRefreshTask(IFundAtone iFundAtone, String code) {
        this.iFundAtone = iFundAtone;
        this.code = code;
    }

    public final void run() {
        this.iFundAtone.refresh(this.code);
    }
}
