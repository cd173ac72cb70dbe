/*
 * Opens a CashBao entry for the clicked row, identified by the text in the row's child_tv view
 * rather than by its position.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class CashBaoMenuItemListener implements AdapterView.OnItemClickListener {
    final CashBaoMenu cashBaoMenu;

    CashBaoMenuItemListener(CashBaoMenu cashBaoMenu) {
        this.cashBaoMenu = cashBaoMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Each row layout needs a TextView with id child_tv, since the text is read from it.
        CashBaoMenu.openCashBaoItem(this.cashBaoMenu, ((TextView) view.findViewById(R.id.child_tv)).getText().toString());
    }
}
