/*
 * Dialog click listener that, for any button, asks its TradeMenu to show a message dialog with the
 * text "0".
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class DialogZeroClickListener implements
    android.content.DialogInterface.OnClickListener
{

    DialogZeroClickListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onClick(DialogInterface dialog, int which)
    {
       tradeMenu.showMessageDialog("0");
    }

    final TradeMenu tradeMenu;
}
