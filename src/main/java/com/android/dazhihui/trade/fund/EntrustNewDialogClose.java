/*
 * Dialog button handler with an empty body: it touches nothing on the owner and ignores both the
 * dialog and the button index.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EntrustNewDialogClose implements DialogInterface.OnClickListener {

    EntrustNewDialogClose(final EntrustNew owner) {
        this.outer = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Just close the dialog.
        return;
    }

    final EntrustNew outer;
}
