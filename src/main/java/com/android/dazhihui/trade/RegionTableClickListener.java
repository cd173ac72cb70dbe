/*
 * When a trade server address is present, marks that a region is being picked and opens
 * RegionTable. Otherwise it shows a toast and closes the login screen.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.AppGlobals;

final class RegionTableClickListener implements android.view.View.OnClickListener
{

    RegionTableClickListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }

    public void onClick(View v)
    {
        if(AppGlobals.tradeServerAddress != null)
        {
            // selectingRegion is the same static flag that the mode tab listeners clear.
            TradeLogin.selectingRegion = true;
            tradeLogin.startScreen(RegionTable.class);
        } else
        {
            tradeLogin.showToast("\u7F51\u7EDCIP\u5F02\u5E38");
            tradeLogin.finish();
        }
    }

    final TradeLogin tradeLogin;
}
