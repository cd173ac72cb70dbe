/*
 * Opens the MarEntrust screen from a two-entry menu. It passes a position-specific code under the
 * "margin_trading_mark" extra, so the same screen class serves both entries.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class MarColTradeItemClickListener implements AdapterView.OnItemClickListener {
    final MarColTrade trade;

    MarColTradeItemClickListener(MarColTrade trade) {
        this.trade = trade;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras;
        // Position 0 sends 101 and position 1 sends 102. Any other position does nothing.
        switch (position) {
            case 0:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 101);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            case 1:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 102);
                this.trade.startScreenWithExtras(MarEntrust.class, extras);
                return;
            default:
                return;
        }
    }
}
