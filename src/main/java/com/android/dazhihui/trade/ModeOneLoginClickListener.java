/*
 * Click handler for the login mode tab tied to loginState 1. Without a trade server address, it
 * shows a toast and finishes the activity. When loginState is 1, it clears the region-selection
 * flag, refreshes the department field and selects the trade tab.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.AppGlobals;

final class ModeOneLoginClickListener implements android.view.View.OnClickListener
{

    ModeOneLoginClickListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }

    public void onClick(View v)
    {
        if(AppGlobals.tradeServerAddress == null)
        {
            tradeLogin.showToast("\u7F51\u7EDCIP\u5F02\u5E38");
           tradeLogin.finish();
        }
        if(TradeLogin.loginState == 1)
        {
            TradeLogin.selectingRegion = false;
            TradeLogin.updateDepartEdit(tradeLogin);
            tradeLogin.selectTradeTab();
        }
    }

   final TradeLogin tradeLogin;
}
