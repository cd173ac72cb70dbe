package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.risk.TradePacket2;

final class ModeOneLoginClickListener implements android.view.View.OnClickListener
{

    ModeOneLoginClickListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }

    public void onClick(View v)
    {
        if(TradePacket2.serverAddress == null)
        {
            tradeLogin.showToast("\u7F51\u7EDCIP\u5F02\u5E38");
           tradeLogin.finish();
        }
        if(TradeLogin.loginMode == 1)
        {
            TradeLogin.selectingRegion = false;
            TradeLogin.access$1800(tradeLogin);
            tradeLogin.handleModeOneClick();
        }
    }

   final TradeLogin tradeLogin;
}
