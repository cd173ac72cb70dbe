/*
 * Routes taps on the setup menu by list position. Row 0 opens the protector form, row 1 starts the
 * account password flow and row 2 shows the change-account dialog; any other position does
 * nothing.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.ProtectorForm;

final class SetupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SetupMenu setupMenu;

    SetupMenuItemClickListener(SetupMenu setupMenu) {
        this.setupMenu = setupMenu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            this.setupMenu.startScreen(ProtectorForm.class);
        } else if (position == 1) {
            SetupMenu.startAccountPass(this.setupMenu);
        } else if (position == 2) {
            this.setupMenu.showChangeAccountDialog();
        }
    }
}
