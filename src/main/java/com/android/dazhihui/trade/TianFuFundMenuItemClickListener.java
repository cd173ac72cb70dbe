/*
 * Passes a menu tap to TianFuFundMenu.handleMenuItem using the visible text of the row's child_tv
 * label. Dispatch therefore depends on the displayed string, not on the row position.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class TianFuFundMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TianFuFundMenu tianFuFundMenu;

    TianFuFundMenuItemClickListener(TianFuFundMenu tianFuFundMenu) {
        this.tianFuFundMenu = tianFuFundMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        TianFuFundMenu.handleMenuItem(this.tianFuFundMenu, ((TextView) view.findViewById(R.id.child_tv)).getText().toString());
    }
}
