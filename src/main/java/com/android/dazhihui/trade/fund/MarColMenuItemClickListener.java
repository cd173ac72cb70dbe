/*
 * Menu item listener for MarColMenu that opens a screen chosen by position: item 0 goes to
 * MarColTransfer when MarColVerify.verified is set and to MarColVerify otherwise, and item 1 opens
 * MarginQuirys with one extra.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class MarColMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MarColMenu marColMenu;

    MarColMenuItemClickListener(MarColMenu marColMenu) {
        this.marColMenu = marColMenu;
    }

    public final void onItemClick(AdapterView<?> adapterView, View v, int id, long position) {
        // The parameter named id receives the item position under the AdapterView contract, and
        // any position other than 0 or 1 does nothing.
        switch (id) {
            case 0:
                if (MarColVerify.verified) {
                    this.marColMenu.startScreen(MarColTransfer.class);
                    return;
                } else {
                    this.marColMenu.startScreen(MarColVerify.class);
                    return;
                }
            case 1:
                Bundle bundle = new Bundle();
                // The value 511 is passed under margin_trading_mark for MarginQuirys to read.
                bundle.putInt("margin_trading_mark", 511);
                this.marColMenu.startScreenWithExtras(MarginQuirys.class, bundle);
                return;
            default:
                return;
        }
    }
}
