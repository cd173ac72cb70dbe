/*
 * Validates the fund code and amount fields in a fixed order and shows an alert for the first
 * failure; if every check passes, it builds a multi-line summary and opens MoneyFund's confirm
 * dialog. The checks are: empty code, then a code length other than six, then an empty amount,
 * whose alert text depends on whether screenId is 3160. The summary pairs each on-screen label
 * with its value.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.trade.risk.TradeDict;

// 申购/赎回按钮点击事件：校验输入并弹出确认对话框
final class MoneyFundSubmitClickListener implements View.OnClickListener
{
    final MoneyFund moneyFund;

    MoneyFundSubmitClickListener(MoneyFund moneyfund)
    {
        moneyFund = moneyfund;
    }

    // 校验基金代码、金额后，弹出确认提示框
    public final void onClick(View view)
    {
        String s = moneyFund.fundCodeEdit.getText().toString();
        String s1 = moneyFund.amountEdit.getText().toString();
        if (s.length() == 0)
            moneyFund.showAlertDialog("   \u8BF7\u8F93\u5165\u57FA\u91D1\u4EE3\u7801\uFF01");
        else
        if (s.length() != 6)
            moneyFund.showAlertDialog("   \u8BF7\u8F93\u5165\u516D\u4F4D\u57FA\u91D1\u4EE3\u7801\uFF01");
        else
        if (s1.length() == 0)
        {
            if (moneyFund.screenId == 3160)
                moneyFund.showAlertDialog("   \u8BF7\u8F93\u5165\u7533\u8D2D\u91D1\u989D\uFF01");
            else
                moneyFund.showAlertDialog("   \u8BF7\u8F93\u5165\u8D4E\u56DE\u4EFD\u989D\uFF01");
        } else
        {
            // Each line is label text, a full-width colon, then the value; the shareholder value
            // is column 1 of the shareholderRows row at selectedIndex, which the spinner listener
            // sets.
            String s2 = (new StringBuilder(String.valueOf(moneyFund.shareholderLabel.getText().toString()))).append("\uFF1A").append(TradeDict.shareholderRows[moneyFund.selectedIndex][1]).append("\n").append(moneyFund.fundCodeLabel.getText().toString()).append("\uFF1A").append(moneyFund.fundCodeEdit.getText().toString()).append("\n").append(moneyFund.amountLabel.getText().toString()).append("\uFF1A").append(moneyFund.amountEdit.getText().toString()).append("\n").toString();
            String s3;
            // screenId 3160 picks one closing question; every other screenId gets the other one.
            if (moneyFund.screenId == 3160)
                s3 = (new StringBuilder(String.valueOf(s2))).append("    \u786E\u8BA4\u7533\u8D2D\uFF1F").toString();
            else
                s3 = (new StringBuilder(String.valueOf(s2))).append("    \u786E\u8BA4\u8D4E\u56DE\uFF1F").toString();
            // The static helper receives the MoneyFund instance explicitly, along with pageTitle
            // and the built text.
            MoneyFund.showConfirmDialog(moneyFund, moneyFund.pageTitle, s3);
        }
    }
}
