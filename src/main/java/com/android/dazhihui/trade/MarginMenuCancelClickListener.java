/*
 * Dialog button handler whose onClick does nothing, so pressing the button has no effect of its
 * own beyond what the dialog itself does.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class MarginMenuCancelClickListener implements DialogInterface.OnClickListener {
    final MarginMenu marginMenu;

    MarginMenuCancelClickListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
