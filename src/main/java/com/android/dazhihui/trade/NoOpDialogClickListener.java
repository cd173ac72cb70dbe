/*
 * Dialog button handler whose onClick does nothing, whichever button is pressed.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
