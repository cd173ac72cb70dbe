/*
 * Dialog button handler that logs the margin user out. It clears the holding cache, the risk flag,
 * the TradeManager state and the TradeDict session, and calls finishScreen with 3050 and 3002. It
 * then opens TradeLogin and finishes the menu.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.trade.fund.TradeHoldingCache;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradeManager;

final class MarginMenuLogoutClickListener implements DialogInterface.OnClickListener {
    final MarginMenu marginMenu;

    MarginMenuLogoutClickListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeHoldingCache.clear();
        TradeDict.riskFlag = false;
        TradeManager.getInstance().reset();
        TradeDict.clearSession();
        MarginMenu.finishScreen(3050);
        MarginMenu.finishScreen(3002);
        // All clearing runs before TradeLogin is started, so the login screen starts after the old
        // session state has been reset.
        Intent intent = new Intent();
        intent.setClass(this.marginMenu, TradeLogin.class);
        this.marginMenu.startActivity(intent);
        // The menu finishes only after it has been used as the Context for the login Intent.
        this.marginMenu.finish();
    }
}
