/*
 * Dialog button handler that does nothing; the owner's fields and any pending entrust are left
 * exactly as they were.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EntrustNewDialogIgnore implements DialogInterface.OnClickListener {

    EntrustNewDialogIgnore(final EntrustNew owner) {
        outer = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Close the dialog.
        return;
    }

    final EntrustNew outer;
}
