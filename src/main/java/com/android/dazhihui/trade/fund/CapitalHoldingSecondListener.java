/*
 * Handles a tap on the second holdings tab: stores index 1 in selectedTab, reloads holdings,
 * colours this tab red and sets the first and third back to white (-1).
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

// 第二选项点击
final class CapitalHoldingSecondListener implements View.OnClickListener {
    final CapitalandHoldingTable table;

    CapitalHoldingSecondListener(CapitalandHoldingTable table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        table.selectedTab = 1;
        table.loadHoldings();
        table.secondTab.setTextColor(Color.RED);
        table.allTab.setTextColor(-1);
        table.thirdTab.setTextColor(-1);
    }
}
