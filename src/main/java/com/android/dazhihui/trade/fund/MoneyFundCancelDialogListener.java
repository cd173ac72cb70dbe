/*
 * Supplies an empty onClick for a dialog button, so pressing that button runs no MoneyFund logic
 * of its own.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

// 确认弹窗"取消"按钮：关闭弹窗不做任何操作
final class MoneyFundCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    final MoneyFund moneyFund;

    MoneyFundCancelDialogListener(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    /**
     * Both the dialog and the index of the pressed button are ignored.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
