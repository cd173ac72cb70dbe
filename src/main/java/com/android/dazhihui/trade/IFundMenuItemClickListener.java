/*
 * Handles taps on the fund menu list. A tap is acted on only when TradeDict reports loaded data;
 * otherwise the risk warning is shown over the menu and the tap is dropped. Rows 0 and 1 open
 * IFundEntrust with different screenIds, and row 2 opens IFundAtone.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.IFundAtone;
import com.android.dazhihui.trade.fund.IFundEntrust;
import com.android.dazhihui.trade.risk.TradeDict;

final class IFundMenuItemClickListener implements AdapterView.OnItemClickListener {
    final IFundMenu fundMenu;

    IFundMenuItemClickListener(IFundMenu fundMenu) {
        this.fundMenu = fundMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The check runs before the switch, so the warning appears for every row while no data is
        // loaded, even for a position that would otherwise do nothing.
        if (!TradeDict.hasData()) {
            TradeDict.showRiskWarn(this.fundMenu);
            return;
        }
        Bundle bundle;
        switch (i) {
            case 0:
                bundle = new Bundle();
                // Rows 0 and 1 reach the same IFundEntrust screen and differ only in the screenId
                // they send: 2 for row 0 and 0 for row 1.
                bundle.putInt("screenId", 2);
                this.fundMenu.startScreenWithExtras(IFundEntrust.class, bundle);
                return;
            case 1:
                bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.fundMenu.startScreenWithExtras(IFundEntrust.class, bundle);
                return;
            case 2:
                // Row 2 passes no extras.
                this.fundMenu.startScreen(IFundAtone.class);
                return;
            default:
                return;
        }
    }
}
