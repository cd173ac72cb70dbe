/*
 * Turns a twelve-entry query menu into screen launches. Every position except 7 opens MarginQuirys
 * with a numeric code under "margin_trading_mark", while position 7 opens MarContrQue, which has
 * its own submenu. The codes do not follow position order, so this switch is the only place that
 * ties a row to its code.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class MarComQuiryItemClickListener implements AdapterView.OnItemClickListener {
    final MarComQuiry quiry;

    MarComQuiryItemClickListener(MarComQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras;
        // Positions 0 to 2 send 501 to 503, position 4 sends 504, position 6 sends 505, and
        // positions 8 to 10 send 508 to 510. Positions 3, 5 and 11 send 7001, 7002 and 7003.
        // Inserting a menu row shifts every later position, so this switch must be renumbered
        // along with the menu.
        switch (position) {
            case 0:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 501);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 1:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 502);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 2:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 503);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 3:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 7001);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 4:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 504);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 5:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 7002);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 6:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 505);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 7:
                // This is the only entry that starts a screen without extras, so MarContrQue
                // receives no mark value.
                this.quiry.startScreen(MarContrQue.class);
                return;
            case 8:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 508);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 9:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 509);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 10:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 510);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            case 11:
                extras = new Bundle();
                extras.putInt("margin_trading_mark", 7003);
                this.quiry.startScreenWithExtras(MarginQuirys.class, extras);
                return;
            // Positions beyond 11 are ignored.
            default:
                return;
        }
    }
}
