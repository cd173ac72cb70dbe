/*
 * Handles a tap on the first of three holdings tabs: stores index 0 in the table's selectedTab,
 * reloads holdings, then colours this tab red and the other two white (-1).
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

// 第一选项点击
final class CapitalHoldingAllListener implements View.OnClickListener {
    final CapitalandHoldingTable table;

    CapitalHoldingAllListener(CapitalandHoldingTable table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        table.selectedTab = 0;
        table.loadHoldings();
        table.allTab.setTextColor(Color.RED);
        table.secondTab.setTextColor(-1);
        table.thirdTab.setTextColor(-1);
    }
}
