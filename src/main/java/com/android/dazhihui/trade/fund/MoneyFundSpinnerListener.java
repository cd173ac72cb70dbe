/*
 * Stores the chosen spinner position in MoneyFund.selectedIndex, which the submit listener later
 * uses to index TradeDict.shareholderRows.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

// 下拉框选择监听：记录选中项，界面编号为3161时重新查询
final class MoneyFundSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener
{
    final MoneyFund moneyFund;

    MoneyFundSpinnerListener(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    // 记录选中项的索引
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
    	moneyFund.selectedIndex = i;
        if (moneyFund.screenId == 3161)
            moneyFund.queryFundInfo();
    }

    /**
     * Clearing the selection leaves selectedIndex at its last value.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
