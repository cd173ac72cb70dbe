/*
 * Dialog click listener with an empty handler. It keeps a TradeMenu reference, but pressing the
 * button runs no code here.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements
    android.content.DialogInterface.OnClickListener
{

    EmptyDialogClickListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final TradeMenu tradeMenu;
}
