/*
 * Sends taps on the newer three-market menu to the entrust, order-confirm, mutual-order or
 * market-table screens. It first runs the same TradeDict data check, which shows a risk warning
 * when no data is loaded.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.OrderConfirmEntrust;
import com.android.dazhihui.trade.fund.OrderWithEachOtherEntrust;
import com.android.dazhihui.trade.fund.ThreeMarketTableNew;
import com.android.dazhihui.trade.risk.TradeDict;

final class ThreeTradeMenuNewItemClickListener implements AdapterView.OnItemClickListener {
    final ThreeTradeMenuNew threeTradeMenuNew;

    ThreeTradeMenuNewItemClickListener(ThreeTradeMenuNew threeTradeMenuNew) {
        this.threeTradeMenuNew = threeTradeMenuNew;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (!TradeDict.hasData()) {
            TradeDict.showRiskWarn(this.threeTradeMenuNew);
            return;
        }
        Bundle bundle = new Bundle();
        // screenId is the row plus 81, so row 0 sends 81 and row 5 sends 86.
        bundle.putInt("screenId", 81 + i);
        // Rows 0 to 3 open EntrustNew, 4 to 5 OrderConfirmEntrust and 6 to 7
        // OrderWithEachOtherEntrust. Any later row opens ThreeMarketTableNew, which is started
        // without the bundle.
        if (i < 4) {
            this.threeTradeMenuNew.startScreenWithExtras(EntrustNew.class, bundle);
        } else if (i < 6) {
            this.threeTradeMenuNew.startScreenWithExtras(OrderConfirmEntrust.class, bundle);
        } else if (i < 8) {
            this.threeTradeMenuNew.startScreenWithExtras(OrderWithEachOtherEntrust.class, bundle);
        } else {
            this.threeTradeMenuNew.startScreen(ThreeMarketTableNew.class);
        }
    }
}
