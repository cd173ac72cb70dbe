/*
 * Plain holder for one cash entry: amount, bank code, bank name and date, all stored as strings.
 */
package com.android.dazhihui.trade.fund;

public final class CashItem {
    public String amount;
    public String bankCode;
    public String bankName;
    public String date;
}
