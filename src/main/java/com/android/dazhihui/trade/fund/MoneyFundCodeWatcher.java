/*
 * Keeps MoneyFund's fundCode in step with the code field as the user types: only an exactly
 * six-character value is stored and triggers a lookup, and any other length blanks the code and
 * the related display.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

// 基金代码输入框文字监听：输入6位时查询基金名称，否则清空名称和详情
final class MoneyFundCodeWatcher implements TextWatcher
{
    final MoneyFund moneyFund;

    MoneyFundCodeWatcher(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    /**
     * Only onTextChanged acts; TextWatcher requires the other two callbacks, which stay empty.
     */
    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    // 输入6位基金代码时查询名称，其他情况清空相关显示
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (charsequence.length() == 6)
        {
        	// fundCode is assigned first, so it already holds the new code when queryFundInfo
        	// runs.
        	moneyFund.fundCode = charsequence.toString();
        	moneyFund.queryFundInfo();
        } else
        {
        	// Deleting or adding a character both land here, e.g. length 5 or 7 resets fundCode to
        	// empty.
        	moneyFund.fundCode = "";
        	moneyFund.fundNameLabel.setText("\u57FA\u91D1\u540D\u79F0");
        	moneyFund.availableEdit.setText("");
        }
    }
}
