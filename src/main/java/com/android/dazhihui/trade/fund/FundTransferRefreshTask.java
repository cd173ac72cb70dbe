/*
 * Runnable that holds a code and, when run, calls the FundTransfer screen's refresh with that
 * code, so the refresh can be handed to anything that runs Runnables.
 */
package com.android.dazhihui.trade.fund;

final class FundTransferRefreshTask implements Runnable {
    private final String code;
    final FundTransfer fundTransfer;

    FundTransferRefreshTask(FundTransfer fundTransfer, String code) {
        this.fundTransfer = fundTransfer;
        this.code = code;
    }

    public final void run() {
        this.fundTransfer.refresh(this.code);
    }
}
