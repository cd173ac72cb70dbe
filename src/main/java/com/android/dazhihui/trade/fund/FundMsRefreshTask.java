/*
 * Runnable that holds a code and, when run, asks the FundMS screen to show its alert dialog for
 * that code.
 */
package com.android.dazhihui.trade.fund;

final class FundMsRefreshTask implements Runnable {
    private final String code;
    final FundMS fundMs;

    FundMsRefreshTask(FundMS fundMs, String code) {
        this.fundMs = fundMs;
        this.code = code;
    }

    public final void run() {
        this.fundMs.showAlertDialog(this.code);
    }
}
