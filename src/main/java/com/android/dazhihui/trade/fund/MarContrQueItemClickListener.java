/*
 * Handles the four-entry submenu of MarContrQue by opening MarginQuirys with the chosen row's code
 * under "margin_trading_mark".
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class MarContrQueItemClickListener implements AdapterView.OnItemClickListener {
    final MarContrQue que;

    MarContrQueItemClickListener(MarContrQue que) {
        this.que = que;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras;
        // Rows 0 and 1 send 506 and 507, and rows 2 and 3 send 512 and 513.
        // MarComQuiryItemClickListener sends none of these codes, so each of them reaches
        // MarginQuirys from this menu only.
        switch (position) {
            case 0:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 506);
                this.que.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 1:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 507);
                this.que.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 2:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 512);
                this.que.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 3:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 513);
                this.que.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            // Any other position does nothing.
            default:
                return;
        }
    }
}
