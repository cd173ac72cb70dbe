/*
 * Dialog button handler tied to a MarColTransfer screen. Its empty body means pressing it sends
 * nothing and leaves the form untouched.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class MarColTransferCancelListener implements DialogInterface.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferCancelListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
