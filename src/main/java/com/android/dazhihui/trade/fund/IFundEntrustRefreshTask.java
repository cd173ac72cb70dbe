/*
 * Runnable that holds a code and, when run, calls IFundEntrust's refresh with that code.
 */
package com.android.dazhihui.trade.fund;

final class IFundEntrustRefreshTask implements Runnable {
    private final String code;
    final IFundEntrust iFundEntrust;

    IFundEntrustRefreshTask(IFundEntrust iFundEntrust, String code) {
        this.iFundEntrust = iFundEntrust;
        this.code = code;
    }

    public final void run() {
        this.iFundEntrust.refresh(this.code);
    }
}
