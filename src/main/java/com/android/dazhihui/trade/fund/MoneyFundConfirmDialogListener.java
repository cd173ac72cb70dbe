/*
 * Positive-button handler for MoneyFund's confirm dialog: submitOrder runs first and resetForm
 * second, so the order is sent before the form is cleared.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

// 确认弹窗"确认"按钮：清空输入框并刷新
final class MoneyFundConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final MoneyFund moneyFund;

    MoneyFundConfirmDialogListener(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	moneyFund.submitOrder();
    	moneyFund.resetForm();
    }
}
