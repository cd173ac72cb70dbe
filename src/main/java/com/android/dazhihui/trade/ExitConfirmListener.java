/*
 * For any dialog button, resets the shared trade state through TradeMenu.resetTradeState and then
 * closes the TradeMenu activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class ExitConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ExitConfirmListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onClick(DialogInterface dialog, int index)
    {
       TradeMenu.resetTradeState();
       tradeMenu.finish();
    }

    final TradeMenu tradeMenu;
}
