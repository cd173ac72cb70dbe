/*
 * Handles taps on the three-market trade menu. It needs TradeDict data first and shows the risk
 * warning instead of navigating when that data is absent.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.ThreeEntrust;
import com.android.dazhihui.trade.fund.ThreeMarketLook;
import com.android.dazhihui.trade.risk.TradeDict;

final class ThreeTradeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ThreeTradeMenu threeTradeMenu;

    ThreeTradeMenuItemClickListener(ThreeTradeMenu threeTradeMenu) {
        this.threeTradeMenu = threeTradeMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (!TradeDict.hasData()) {
            TradeDict.showRiskWarn(this.threeTradeMenu);
            return;
        }
        Bundle bundle = new Bundle();
        // The stock code is always passed empty from this menu.
        bundle.putString("scode", "");
        // Rows 0 to 5 open ThreeEntrust with the row index as screenId, so row 3 passes 3. Row 6
        // and later open ThreeMarketLook and get no screenId.
        if (i < 6) {
            bundle.putInt("screenId", i);
            this.threeTradeMenu.startScreenWithExtras(ThreeEntrust.class, bundle);
        } else {
            this.threeTradeMenu.startScreenWithExtras(ThreeMarketLook.class, bundle);
        }
    }
}
