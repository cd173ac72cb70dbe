/*
 * Handles a tap on the third holdings tab: stores index 2 in selectedTab, reloads holdings,
 * colours this tab red and sets the first and second back to white (-1).
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

// 第三选项点击
final class CapitalHoldingThirdListener implements View.OnClickListener {
    final CapitalandHoldingTable table;

    CapitalHoldingThirdListener(CapitalandHoldingTable table) {
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        table.selectedTab = 2;
        table.loadHoldings();
        table.thirdTab.setTextColor(Color.RED);
        table.allTab.setTextColor(-1);
        table.secondTab.setTextColor(-1);
    }
}
