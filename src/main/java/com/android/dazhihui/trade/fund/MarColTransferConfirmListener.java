package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class MarColTransferConfirmListener implements DialogInterface.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferConfirmListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MarColTransfer.access$600(this.transfer);
        MarColTransfer.access$000(this.transfer);
    }
}
