/*
 * Launches trade screens from a six-entry menu, passing codes 301 to 306 under
 * "margin_trading_mark". Four rows go to MarEntrust and two go to MarginTransaction, so the target
 * class and the code are chosen together for each row.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class MarCreTradeItemClickListener implements AdapterView.OnItemClickListener {
    final MarCreTrade trade;

    MarCreTradeItemClickListener(MarCreTrade trade) {
        this.trade = trade;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras;
        // Position n sends 301 + n; for example, position 4 sends 305.
        switch (position) {
            case 0:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 301);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            case 1:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 302);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            // Positions 2 and 5 (codes 303 and 306) open MarginTransaction instead of MarEntrust.
            // Moving a row means moving both its code and its target class.
            case 2:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 303);
                this.trade.startScreenWithExtras(MarginTransaction.class, extras);
                return;
            case 3:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 304);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            case 4:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 305);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            case 5:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 306);
                this.trade.startScreenWithExtras(MarginTransaction.class, extras);
                return;
            // Positions beyond 5 are ignored.
            default:
                return;
        }
    }
}
