/*
 * Dialog click listener whose handler does nothing, so pressing the button runs no code here.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class DialogNoopClickListener implements
    android.content.DialogInterface.OnClickListener
{

    DialogNoopClickListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final TradeMenu tradeMenu;
}
