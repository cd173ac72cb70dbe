/*
 * Dialog button handler that passes the user's confirmation to the owning EntrustNew through
 * confirmEntrust, whichever button index is reported.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class EntrustNewDialogConfirm implements DialogInterface.OnClickListener {

    EntrustNewDialogConfirm(final EntrustNew owner) {
        outer = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        outer.confirmEntrust();
    }

    final EntrustNew outer;
}
