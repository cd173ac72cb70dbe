/*
 * A click calls resetForm on MoneyFund, the same reset the confirm dialog performs after
 * submitting an order.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

// 刷新按钮点击事件
final class MoneyFundRefreshClickListener implements View.OnClickListener
{
    final MoneyFund moneyFund;

    MoneyFundRefreshClickListener(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    public final void onClick(View view)
    {
    	moneyFund.resetForm();
    }
}
