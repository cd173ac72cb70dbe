/*
 * Opens new-share screens from the menu list after the same TradeDict data check the fund menu
 * uses. The text after the tapped entry's first dot is compared with four fixed titles. One title
 * opens NewShareEntrust and the other three open HistoryQuiry with a screenId. An entry that
 * matches none does nothing.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.NewShareEntrust;
import com.android.dazhihui.trade.risk.TradeDict;

final class NewShareMenuItemClickListener implements AdapterView.OnItemClickListener {
    final NewShareMenu newShareMenu;

    NewShareMenuItemClickListener(NewShareMenu newShareMenu) {
        this.newShareMenu = newShareMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (!TradeDict.hasData()) {
            TradeDict.showRiskWarn(this.newShareMenu);
        } else if (this.newShareMenu.menuItems[i].split("\\.")[1].equals("新股申购")) {
            this.newShareMenu.startScreen(NewShareEntrust.class);
        } else if (this.newShareMenu.menuItems[i].split("\\.")[1].equals("新股申购限额查询")) {
            Bundle bundle = new Bundle();
            // 12556 appears only in this menu among the listeners shown.
            bundle.putInt("screenId", 12556);
            this.newShareMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
        } else if (this.newShareMenu.menuItems[i].split("\\.")[1].equals("新股配号")) {
            Bundle bundle = new Bundle();
            // 11148 and 12024 are the screenIds that history menu rows 3 and 4 send, so these two
            // entries open the same HistoryQuiry views.
            bundle.putInt("screenId", 11148);
            this.newShareMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
        } else if (this.newShareMenu.menuItems[i].split("\\.")[1].equals("新股中签")) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 12024);
            this.newShareMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
        }
    }
}
