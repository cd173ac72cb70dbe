/*
 * Wraps a MoneyFund and a message so that showAlertDialog(message) runs later, whenever this
 * Runnable is executed.
 */
package com.android.dazhihui.trade.fund;

// 显示提示框的任务
final class MoneyFundMessageRunnable implements Runnable
{
    /**
     * Captured at construction and passed unchanged to showAlertDialog.
     */
    private final String message;
    final MoneyFund moneyFund;

    MoneyFundMessageRunnable(MoneyFund moneyfund, String s)
    {
        moneyFund = moneyfund;
        message = s;
    }

    public final void run()
    {
        moneyFund.showAlertDialog(message);
    }
}
